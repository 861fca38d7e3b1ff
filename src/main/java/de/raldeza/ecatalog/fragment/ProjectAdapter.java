/*
 * Shows a project's products as one uncaptioned category in a caption list and lets each row edit
 * the product's amount or remove it from the project. The adapter registers itself as its own
 * item-select listener, so selections reported by CaptionAdapter reach selectedItem and go on to
 * the ArticleSelectedListener as ARTICLE selections at the fragment's level. Each
 * ProjectViewHolder finds its ProjectProduct by article id in the list given to the constructor.
 * Amount edits are written both to DataManager and to that in-memory product, while deletion goes
 * only to DataManager and leaves the adapter's list untouched.
 */
package de.raldeza.ecatalog.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.activity.ArticleSelectedListener;
import de.raldeza.ecatalog.data.DataManager;
import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.model.ProjectProduct;
import de.raldeza.ecatalog.util.AppUtil;
import de.raldeza.ecatalog.util.LocalizationManager;
import de.raldeza.ecatalog.util.TextWatcherAdapter;
import de.raldeza.ecatalog.view.adapter.CaptionAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ProjectAdapter extends CaptionAdapter
        implements CaptionAdapter.OnItemSelectListener {

    private final Article mProjectHeader;
    private DataManager mDataManager;
    private LocalizationManager mLocalManager;
    private List<ProjectProduct> mProducts;
    private ArticleSelectedListener mListener;
    private int mLevel;

    public ProjectAdapter(Context context, ArticleSelectedListener listener, Article projectHeader, List<ProjectProduct> articles, int level) {
        // All products go into a single Category with a null caption, and the header and
        // item_project layouts are passed for the two item types.
        super(context, createCategoryList(articles), R.layout.item_menu_header, R.layout.item_project);
        setOnItemSelectListener(this);
        mProjectHeader = projectHeader;
        mDataManager = DataManager.getInstance();
        mLocalManager = LocalizationManager.getInstance();
        mProducts = articles;
        mListener = listener;
        mLevel = level;
    }

    /**
     * Static so it can run inside the super(...) call, before any instance field exists; the given
     * list is wrapped in the category, not copied.
     */
    private static List<Category> createCategoryList(List<? extends Article> articles) {
        List<Category> categories = new ArrayList<>();
        categories.add(new Category(null, articles));
        return categories;
    }

    @Override
    public void selectedItem(Article article, int category) {
        Timber.d("selected %s from category %d", article, category);
        ArticleSelectedListener.Type type = ArticleSelectedListener.Type.ARTICLE;
        // The category index is only logged; the listener receives the adapter's level and the
        // article itself.
        mListener.selectedArticle(type, mLevel, article);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is used as an ItemType ordinal, so it must lie within ItemType.values(); only
        // ITEM rows get the project holder with amount, number and delete views, and every other
        // type falls back to CaptionAdapter.
        ItemType itemType = ItemType.values()[viewType];
        if (itemType == ItemType.ITEM) {
            View v = inflateView(parent, itemType);
            return new ProjectViewHolder(v, itemType);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    // Finds the project product that has the same id as the given article
    private ProjectProduct getProduct(Article article) {
        // Linear scan where the first match wins; null comes back when no product carries the
        // article's id, and equals is called on the product's id, so that id must not be null.
        for (ProjectProduct product : mProducts) {
            if (product.getId().equals(article.getId())) {
                return product;
            }
        }
        return null;
    }

    /**
     * An inner, non-static class, so it reaches the adapter's mProducts, mDataManager,
     * mLocalManager and mProjectHeader directly.
     */
    class ProjectViewHolder extends ViewHolder {
        @Bind(R.id.item_project_amount)
        EditText mAmount;
        @Bind(R.id.item_menu_no)
        TextView mNumber;
        @Bind(R.id.item_project_delete)
        ImageButton mDelete;
        /**
         * Product behind the article of the latest bind; null when the article's id is not found
         * in mProducts.
         */
        private ProjectProduct mProduct;
        /**
         * One watcher instance per holder, so a recycled holder can remove exactly the watcher it
         * added on an earlier bind.
         */
        private final AmountTextWatcher mAmountWatcher = new AmountTextWatcher();

        public ProjectViewHolder(View itemView, ItemType itemType) {
            super(itemView, itemType);
        }

        @Override
        public void bindArticle(Article article, int category) {
            mProduct = getProduct(article);

            // Selection is compared by adapter position and shown as a white amount text when
            // selected and black otherwise.
            boolean isSelected = getSelectedIdx() == getAdapterPosition();

            super.bindArticle(article, category);
            mAmount.setSelected(isSelected);
            if (isSelected) {
                mAmount.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                mAmount.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            }
            // Listeners are attached only when a product was found, because saveAmount
            // dereferences mProduct. The watcher of an earlier bind is taken off first.
            mAmount.removeTextChangedListener(mAmountWatcher);
            if (mProduct != null) {
                // The text is set while the watcher is detached, so filling the field during a
                // bind does not trigger saveAmount.
                mAmount.setText(String.valueOf(mProduct.getAmount()));
                mAmount.setOnEditorActionListener(new AmountEditorListener());
                mAmount.addTextChangedListener(mAmountWatcher);
            }

            if (mProduct != null) {
                mNumber.setText(mProduct.getNumber());
                mNumber.setSelected(isSelected);
            }
            mDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == mContainer) {
                super.onClick(v);
            } else if (v == mDelete) {
                mDataManager.deleteProductOfProject(mProjectHeader.getId(), mProduct.getId());
            }
        }

        // Stores the entered amount; empty or non-positive input resets the field to 1
        private void saveAmount(boolean withHint) {
            // Runs from the watcher on every edit with withHint false, and from the Done action
            // with withHint true, which also hides the keyboard and confirms the new amount.
            String amountText = String.valueOf(mAmount.getText());
            try {
                if (amountText.trim().isEmpty()) {
                    Toast.makeText(getContext(), mLocalManager.string(R.string.empty_product_amount), Toast.LENGTH_SHORT).show();
                    // The watcher is attached at this point, so writing "1" re-enters saveAmount,
                    // which then stores amount 1; for example, clearing the field ends with 1
                    // saved for the product.
                    mAmount.setText("1");
                } else {
                    // The text is parsed trimmed. "abc" or "3000000000" (beyond int range) throw
                    // and land in the catch, which leaves the field unchanged.
                    int value = Integer.valueOf(amountText.trim());
                    if (value <= 0) {
                        Toast.makeText(getContext(), mLocalManager.string(R.string.product_amount_positive_integer), Toast.LENGTH_SHORT).show();
                        mAmount.setText("1");
                    } else {
                        // Persisted first, then mirrored in the in-memory product so that a later
                        // bind of this row shows the same amount without reloading.
                        mDataManager.setAmountOfProductOfProject(mProjectHeader.getId(), mProduct.getId(), value);
                        mProduct.setAmount(value);
                        if (withHint) {
                            AppUtil.hideSoftKeyboard(getContext(), mAmount);
                            Toast.makeText(getContext(), mLocalManager.string(R.string.set_amount, mProduct.getTitle(), value), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (NumberFormatException e) {
                Toast.makeText(getContext(), mLocalManager.string(R.string.product_amount_positive_integer), Toast.LENGTH_SHORT).show();
            }
        }

        public class AmountEditorListener implements TextView.OnEditorActionListener {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Done action is consumed; any other action returns false so the editor
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveAmount(true);
                    handled = true;
                }
                return handled;
            }
        }

        public class AmountTextWatcher extends TextWatcherAdapter {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Fires after every change, each keystroke included, so deleting the last digit
                // briefly leaves an empty field, which shows the toast and resets the field to 1.
                saveAmount(false);
            }
        }
    }
}
