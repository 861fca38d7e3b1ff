/*
 * Shows groups of articles in a RecyclerView as one flat list, where each Category contributes an
 * optional header row followed by its item rows. Adapter positions are mapped back to a category
 * and an offset by walking the categories and summing their sizes. Header rows and item rows use
 * separate layouts and view types. The adapter keeps one selected position, mSelectedIdx; the
 * inner ViewHolder reads it when binding and writes it when an item row is clicked, then notifies
 * the old and new rows and the OnItemSelectListener.
 */
package de.raldeza.ecatalog.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.model.Product;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Adapter to display a list of {@link Article}s, grouped into categories with optional headers,
 * in a RecyclerView.
 */
public class CaptionAdapter extends RecyclerView.Adapter<CaptionAdapter.ViewHolder> {

    public interface OnItemSelectListener {

        /**
         * Called when an item has been selected
         *
         * @param article the {@link Article} that was selected
         * @param categoryIndex the index of the category within the data set of the adapter
         */
        void selectedItem(Article article, int categoryIndex);
    }

    private static final String TAG = CaptionAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Read by ViewHolder.onClick; while it is null, clicks only change the selection.
     */
    protected OnItemSelectListener mListener;

    private int mLayoutResIdHeader;
    private int mLayoutResIdItem;
    /**
     * Flat positions follow the order of this list. For example, categories A (a header plus 2
     * items, size 3) and B (no header, 2 items) give position 0 for A's header, 1 and 2 for A's
     * items, and 3 and 4 for B's items.
     */
    private List<Category> mCategories;

    /**
     * Adapter position of the highlighted row, or -1 for none; shared with the ViewHolder
     * instances.
     */
    private int mSelectedIdx = -1;

    public CaptionAdapter(Context context, List<Category> categories, int layoutResIdHeader, int
            layoutResIdItem) {
        mContext = context;
        mCategories = categories;
        mLayoutResIdHeader = layoutResIdHeader;
        mLayoutResIdItem = layoutResIdItem;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        mListener = onItemSelectListener;
    }

    public List<Category> getCategories() {
        return mCategories;
    }

    public void setCategories(List<Category> categories) {
        // A null list becomes an empty list, so the size and lookup loops can iterate without
        // checks.
        mCategories = categories == null ? Collections.<Category>emptyList() : categories;
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    public int getSelectedIdx() {
        return mSelectedIdx;
    }

    /**
     * Both the new and the old positions are rebound, so the highlight moves from one row to the
     * other.
     */
    public void setSelectedIdx(int selectedIdx) {
        int oldIdx = mSelectedIdx;
        mSelectedIdx = selectedIdx;
        notifyItemChanged(selectedIdx);
        notifyItemChanged(oldIdx);
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal serves as the view type, which onCreateViewHolder turns back into an
        // ItemType, so both sides rely on the same ordinal order.
        return isHeader(position) ? ItemType.HEADER.ordinal() : ItemType.ITEM.ordinal();
    }

    @Override
    public CaptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemType type = ItemType.values()[viewType];

        Log.v(TAG, "create view holder " + type);
        View view = inflateView(parent, type);
        return getViewHolder(view, type);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The lookup calls back synchronously with the article and its category index; a position
        // past the end finds nothing and leaves the holder as it was.
        getFittingArticle(position, new OnFindArticleListener() {
            @Override
            public void foundArticle(Article article, int categoryIndex) {
                holder.bindArticle(article, categoryIndex);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Sums Category.size, which counts the header row when one is present; with the example
        // above this gives 3 + 2 = 5.
        int size = 0;
        for (Category category : mCategories) {
            size += category.size();
        }
        return size;
    }

    /**
     * Protected hook through which subclasses supply their own ViewHolder type for the inflated
     * view.
     */
    protected ViewHolder getViewHolder(View view, ItemType type) {
        return new ViewHolder(view, type);
    }

    /**
     * Converts an article to its adapter position by adding the sizes of the categories before the
     * one containing it; for example, the second item of B is at 3 + 1 = 4. Only the first
     * matching category counts, and an article that is not found leaves the selection unchanged.
     */
    public void selectArticle(Article article) {
        int sum = 0;
        for (Category category : mCategories) {
            int idx = category.indexOf(article);
            if (idx == -1) {
                // The item is in an other category
                sum += category.size();
            } else {
                //add the offset that comes from the previous categories
                idx += sum;
                setSelectedIdx(idx);
                break;
            }

        }
    }

    /**
     * Matches by equals through Category.indexOf, so a header article also counts as contained.
     */
    public boolean contains(Article article) {
        if (getCategories() != null) {
            for (Category category : getCategories()) {
                if (category.indexOf(article) != -1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Picks the header layout or the item layout passed to the constructor, inflating with
     * attachToRoot false because the RecyclerView attaches the view itself.
     */
    protected View inflateView(ViewGroup parent, ItemType type) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        int layoutRes = 0;
        switch (type) {
            case ITEM:
                layoutRes = mLayoutResIdItem;
                break;
            case HEADER:
                layoutRes = mLayoutResIdHeader;
                break;
        }

        return inflater.inflate(layoutRes, parent, false);
    }

    /**
     * Walks the categories while counting the positions that come before the current one. For
     * example, position 3 fails 3 < 3 for A, so catsSum becomes 3; then 3 < 2 + 3 holds for B, and
     * B.get(0) is returned with category index 1. Returns null without calling the listener when
     * the position lies past the last category.
     */
    private Article getFittingArticle(int position, OnFindArticleListener listener) {
        int catsSum = 0;

        for (int i = 0; i < mCategories.size(); i++) {
            Category category = mCategories.get(i);
            if (position < category.size() + catsSum) {
                Article article = category.get(position - catsSum);

                if (listener != null) {
                    listener.foundArticle(article, i);
                }

                return article;
            } else {
                catsSum += category.size();
            }
        }
        return null;
    }

    /**
     * Same walk as getFittingArticle, but asks the matched category whether the local offset is
     * its header; out-of-range positions count as items.
     */
    private boolean isHeader(int position) {
        int catsSum = 0;

        for (Category category : mCategories) {
            if (position < category.size() + catsSum) {
                return category.isHeader(position - catsSum);
            } else {
                catsSum += category.size();
            }
        }
        return false;
    }

    /**
     * Represents a group of articles. The group is represented by a header and a list of items
     */
    public static class Category {

        /**
         * May be null, in which case the category has no header row and its positions start
         * directly at the items.
         */
        private final Article header;
        private final List<? extends Article> items;

        public Category(Article header, List<? extends Article> items) {
            this.header = header;
            this.items = items;
        }

        public int size() {
            int size = items.size();
            // For example, a header with 2 items gives 3, and no header with 2 items gives 2.
            return (header == null ? 0 : 1) + size;
        }

        /**
         * Position 0 is the header when one is present, so items shift by one: with a header,
         * get(2) returns items.get(1).
         */
        public Article get(int position) {
            return header != null
                    ? (position == 0 ? header : items.get(position - 1))
                    : items.get(position);
        }

        public boolean isHeader(int position) {
            return header != null && position == 0;
        }

        /**
         * Inverse of get: with a header, an item at list index 1 is reported at 2, and -1 is
         * returned when the article is neither the header nor in items.
         */
        public int indexOf(Article article) {
            if (header != null && header.equals(article)) {
                return 0;
            }
            //we have to add 1 here because of the offset from the header
            int idx = items.indexOf(article);
            return idx == -1 ? -1 : idx + (header != null ? 1 : 0);
        }
    }

    /**
     * Inner rather than static, so it reads and writes the adapter's mSelectedIdx and mListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.item_menu_text)
        protected TextView mText;

        /**
         * Nullable because some layouts lack this view; bindArticle only touches it when it is
         * present.
         */
        @Nullable
        @Bind(R.id.item_menu_no)
        protected TextView mNumber;

        @Nullable
        @Bind(R.id.item_menu_container)
        protected View mContainer;

        protected Article mArticle;
        private int mCategoryIndex;

        /**
         * Fixed at creation from the view type, so a holder stays a header holder or an item
         * holder across rebinding.
         */
        private ItemType mItemType;

        public ViewHolder(View itemView, ItemType type) {
            super(itemView);
            mItemType = type;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Stores the article first because setText, setContainer and setNumber all read it.
         */
        public void bindArticle(Article article, int categoryIndex) {
            setParams(article, categoryIndex);
            setText();

            if (mContainer != null) {
                setContainer();
            }
            if (mNumber != null) {
                setNumber();
            }
        }

        protected void setParams(Article article, int categoryIndex) {
            mArticle = article;
            mCategoryIndex = categoryIndex;
        }

        protected void setText() {
            mText.setText(mArticle.getTitle());
            // Selection is recomputed on each bind from the current adapter position, which is why
            // selection changes notify the affected rows.
            mText.setSelected(getAdapterPosition() == mSelectedIdx);
        }

        protected void setContainer() {
            assert mContainer != null;

            mContainer.setSelected(getAdapterPosition() == mSelectedIdx);
            // Only item rows get the click listener, so tapping a header cannot make it the
            // selection.
            if (mItemType == ItemType.ITEM) {
                mContainer.setOnClickListener(this);
            }
        }

        protected void setNumber() {
            assert mNumber != null;

            // Visibility is set on every path because holders are reused; a Product without a
            // number, or an article that is not a Product, hides the field.
            if (mArticle instanceof Product) {
                Product product = (Product) mArticle;
                if (product.getNumber() == null) {
                    mNumber.setVisibility(View.GONE);
                } else {
                    mNumber.setVisibility(View.VISIBLE);
                    mNumber.setText(product.getNumber());
                }
            } else {
                mNumber.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            Timber.d("clicked on %s", mArticle);
            // Mirrors setSelectedIdx: the clicked row becomes selected and both rows are rebound,
            // then the listener gets the article and its category index.
            int oldSelected = mSelectedIdx;
            mSelectedIdx = getAdapterPosition();
            notifyItemChanged(mSelectedIdx);
            notifyItemChanged(oldSelected);

            if (mListener != null) {
                mListener.selectedItem(mArticle, mCategoryIndex);
            }
        }
    }

    /**
     * The ordinals serve as RecyclerView view types.
     */
    public enum ItemType {
        HEADER,
        ITEM;
    }

    /**
     * Callback through which getFittingArticle hands back the article and the index of its
     * category.
     */
    interface OnFindArticleListener {

        void foundArticle(Article article, int categoryIndex);
    }
}
