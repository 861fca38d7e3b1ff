/*
 * Shows product search results as a caption list with a single category. Each search runs as an
 * AsyncTask that walks every product from the DataManager and keeps those matching the query.
 * Starting a new search cancels the previous task, and results replace the list on the main
 * thread. A placeholder with the empty-search hint stands in when nothing matches. Search state
 * lives in mSearching, which the header holder reads when binding and the fragment reads through
 * isSearching. Start and end are also pushed to the header's progress bar and to the
 * SearchListener.
 */
package de.raldeza.ecatalog.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.activity.ArticleSelectedListener;
import de.raldeza.ecatalog.data.DataManager;
import de.raldeza.ecatalog.data.DataUtil;
import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.model.DetailProduct;
import de.raldeza.ecatalog.model.SearchProduct;
import de.raldeza.ecatalog.util.LocalizationManager;
import de.raldeza.ecatalog.view.adapter.CaptionAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class SearchAdapter extends CaptionAdapter implements CaptionAdapter.OnItemSelectListener {

    private static final Set<String> SEARCH_PROPERTIES = null;

    /**
     * Placeholder entry carrying the localized empty-search hint; it is reassigned each time an
     * adapter is constructed.
     */
    private static SearchProduct mDummy;

    /**
     * Set by the most recently created header holder, so the start and end of a search reach that
     * header's progress bar; null until a header exists.
     */
    private SearchCallbackListener mSearchCallbackListener;

    private final ArticleSelectedListener mListener;

    private final int mLevel;

    @Nullable
    private AsyncTask mLastTask;

    @Nullable
    private String mQuery;

    private final SearchListener mSearchListener;

    private DataManager mDataManager;

    private boolean mSearching = false;

    public SearchAdapter(Context context, ArticleSelectedListener listener, int level, SearchListener searchListener) {
        // The list starts with one category holding only the placeholder, so the hint shows before
        // any search.
        super(context, createCategoryList(), R.layout.item_menu_header_progress, R.layout.item_menu);
        super.setOnItemSelectListener(this);
        mSearchListener = searchListener;
        mDataManager = DataManager.getInstance();
        mListener = listener;
        mLevel = level;
    }

    @NonNull
    private static List<Category> createCategoryList() {
        final List<Category> list = new ArrayList<>();
        final String emptyString = LocalizationManager.getInstance().string(R.string.search_empty_hint);
        mDummy = new SearchProduct("", emptyString, "", Collections.<Article>emptyList());

        list.add(new Category(null, new ArrayList<Article>() {{
            add(mDummy);
        }}));
        return list;
    }

    @Override
    public void selectedItem(Article article, int category) {
        // Tapping the placeholder opens nothing and clears the selection instead.
        if (!article.equals(mDummy)) {
            mListener.selectedArticle(ArticleSelectedListener.Type.ARTICLE, mLevel, article);
        } else {
            setSelectedIdx(-1);
        }
    }

    @Override
    protected ViewHolder getViewHolder(View v, ItemType type) {
        // Only header rows get the holder with the progress bar.
        if (type == ItemType.HEADER) {
            return new SearchViewHolder(v, type);
        } else {
            return super.getViewHolder(v, type);
        }

    }

    class SearchViewHolder extends ViewHolder implements SearchCallbackListener {
        @Bind(R.id.item_menu_progress)
        ProgressBar mProgress;

        public SearchViewHolder(View container, ItemType type) {
            super(container, type);
            mSearchCallbackListener = this;
        }

        @Override
        public void bindArticle(Article product, int categoryId) {
            super.bindArticle(product, categoryId);
            // Rebinding reflects the current search state, so a header bound mid-search still
            // shows the spinner.
            mProgress.setVisibility(mSearching ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onSearchStart(String query) {
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSearchEnd(String query) {
            mProgress.setVisibility(View.INVISIBLE);
        }
    }

    private List<Category> createCategoryList(List<SearchProduct> products) {
        ArrayList<Category> categories = new ArrayList<>();
        categories.add(new Category(null, products));
        return categories;
    }

    @Nullable
    public String getQuery() {
        return mQuery;
    }

    public void searchFor(String query) {
        Timber.d("search for %1$s", query);
        mQuery = query;
        // A cancelled AsyncTask never reaches onPostExecute, so its results cannot overwrite those
        // of the new search.
        if (mLastTask != null) {
            mLastTask.cancel(true);
        }
        mLastTask = new SearchTask(query).execute();
    }

    public boolean isSearching() {
        return mSearching;
    }

    private void setProducts(List<SearchProduct> products) {
        // The list is the mutable ArrayList built in doInBackground, so the placeholder is added
        // in place and an empty result shows the hint row.
        if (products.isEmpty()) {
            products.add(mDummy);
        }
        setCategories(createCategoryList(products));
    }

    private class SearchTask extends AsyncTask<Void, Void, List<SearchProduct>> {

        private final String query;

        public SearchTask(String query) {
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            // The header is notified before mSearching is set. searchUpdated is called only
            // afterwards, because the fragment reads isSearching() there.
            if (mSearchCallbackListener != null) mSearchCallbackListener.onSearchStart(query);
            mSearching = true;
            if (mSearchListener != null) mSearchListener.searchUpdated();
        }

        @Override
        protected List<SearchProduct> doInBackground(Void... params) {
            final List<SearchProduct> products = new ArrayList<>();
            // A task cancelled before it starts skips the walk and returns an empty list.
            if (!isCancelled()) {
                Timber.d("search for: %s with properties: %s", query, SEARCH_PROPERTIES);
                mDataManager.iterateOverAllProducts(new DataUtil.OnProductFoundListener() {
                    @Override
                    public boolean onFoundArticle(DetailProduct product, List<Article> path) {
                        // Checked for every product, so a cancelled task stops matching and adding
                        // results.
                        if (isCancelled()) {
                            return false;
                        }
                        if (product.matches(SearchTask.this.query, SEARCH_PROPERTIES)) {
                            products.add(new SearchProduct(product, path));
                        }
                        return true;
                    }
                });
            }
            return products;
        }

        @Override
        protected void onPostExecute(List<SearchProduct> products) {
            // The header is told first, then the list is replaced, and only then is mSearching
            // cleared and the fragment notified.
            if (mSearchCallbackListener != null) mSearchCallbackListener.onSearchEnd(query);
            setProducts(products);
            mSearching = false;
            if (mSearchListener != null) mSearchListener.searchUpdated();
        }
    }


    /**
     * Implemented by the header holder to show and hide its progress bar.
     */
    interface SearchCallbackListener {
        void onSearchStart(String query);

        void onSearchEnd(String query);
    }

    /**
     * Implemented by the fragment and called when a search starts, after mSearching is set, and
     * when an uncancelled search ends, after it is cleared.
     */
    public interface SearchListener {
        void searchUpdated();
    }
}
