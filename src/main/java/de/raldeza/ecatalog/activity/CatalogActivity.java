/*
 * Main catalog screen that lays out fragments as side-by-side columns in a horizontal row, one
 * column per level, each tagged "level_N", and tracks the rightmost level in mCurrentFocusLevel.
 * Each time the screen resumes it continues a setup chain: download the home and root descriptors
 * if missing, let the user pick a store, download that store's feed, then load it and fill the
 * menu fragment. Selections reported through ArticleSelectedListener add a category, project or
 * article column after the reporting one, after first dropping deeper columns. Back presses and
 * bus events pop columns again, and the focus level survives recreation through the saved instance
 * state.
 */
package de.raldeza.ecatalog.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.squareup.otto.Subscribe;

import de.raldeza.ecatalog.BuildConfig;
import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.fragment.ArticleFragment;
import de.raldeza.ecatalog.fragment.CategoryFragment;
import de.raldeza.ecatalog.fragment.MenuFragment;
import de.raldeza.ecatalog.fragment.ProjectFragment;
import de.raldeza.ecatalog.fragment.SearchFragment;
import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.model.DetailProduct;
import de.raldeza.ecatalog.model.ProjectProduct;
import de.raldeza.ecatalog.model.SearchProduct;
import de.raldeza.ecatalog.model.Store;
import de.raldeza.ecatalog.service.WorkerService;
import de.raldeza.ecatalog.task.ProcessTask;
import de.raldeza.ecatalog.util.BusUtil;
import de.raldeza.ecatalog.util.OnResultListener;
import de.raldeza.ecatalog.util.events.Method;
import de.raldeza.ecatalog.util.events.PictureAvailabilityChangedEvent;
import de.raldeza.ecatalog.util.events.ProductChangedEvent;
import de.raldeza.ecatalog.util.events.ProjectChangedEvent;
import de.raldeza.ecatalog.view.DialogManager;
import de.raldeza.ecatalog.view.adapter.Selectable;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import timber.log.Timber;

public class CatalogActivity extends BaseActivity implements ArticleSelectedListener {
    private static final String STATE_CURRENT_LEVEL = "state_current_level";
    @Bind(R.id.catalog_root) LinearLayout mRoot;
    @Bind(R.id.article_scroll_view) HorizontalScrollView mScrollView;
    private MenuFragment mMenuFragment;
    /**
     * Level of the rightmost added column; 0 means no column above the base is showing, and back
     * then leaves the activity.
     */
    private int mCurrentFocusLevel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog);

        Timber.d(">===============onCreate================<");
        mMenuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
        setTitle(null);
        setLocalizedResources();

        // The fragment manager restores the columns after recreation, so only the level is read
        // back and the row is scrolled to its right end.
        if (savedInstanceState != null) {
            mCurrentFocusLevel = savedInstanceState.getInt(STATE_CURRENT_LEVEL);
            scrollRight();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();

        // The about text is fetched in the background whenever it is missing, separately from the
        // feed chain below.
        if (!getDataManager().hasAbout()) {
            WorkerService.downloadAbout(this);
        }

        // Picks the next step of the setup chain: without descriptors start at their download,
        // without a saved store ask for one, with an unfinished feed download fetch it again,
        // otherwise just show the feed. Because this runs on every resume, a step that failed is
        // tried again when the screen returns.
        if (getDataManager().hasRoot() && getDataManager().hasHome()) {
            if (getPrefUtil().getSelectedShopFeed() == null) {
                selectStore();
            } else {
                if (!getPrefUtil().isDownloadComplete()) {
                    downloadShopFeed();
                } else {
                    showFeed();
                }
            }
        } else {
            downloadInit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialogs tied to this window are closed when it stops, and ProcessTask is told to hide
        // its own dialog as well.
        getDialogManager().dismiss();
        ProcessTask.hideDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_LEVEL, mCurrentFocusLevel);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_catalog, menu);
        return true;
    }


    /**
     * super runs first so titles are localized. The asset item shows only while picture endpoints
     * are pending, search only while no search column is at level 1, and the feed item only when
     * the last download is outside the past day. Example: a download 20 hours ago lies in the
     * interval and hides the feed item, while one 30 hours ago shows it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_load_assets);
        item.setVisible(!getDataManager().getPictureDownloadEndpoints().isEmpty());

        item = menu.findItem(R.id.action_load_feed);
        DateTime now = DateTime.now();
        DateTime updatedAt = getPrefUtil().getDownloadedAt();
        boolean updated = new Interval(now.minusDays(1), now).contains(updatedAt);
        item.setVisible(!updated);

        item = menu.findItem(R.id.action_search);
        item.setVisible(!isSearchFragmentVisible());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Uses the downloaded about HTML or the bundled fallback string. The styled text is turned
        // into plain text when it is concatenated, and the version name, version code and license
        // notice are added after it.
        if (id == R.id.action_info) {
            String aboutRaw = getDataManager().loadAbout();
            if (aboutRaw == null) {
                aboutRaw = string(R.string.about);
            }

            String version = string(R.string.version, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);
            Spanned about = Html.fromHtml(aboutRaw);
            String acknowledgements = string(R.string.licenses);
            String message = about + "\n\n" + version + "\n\n" + acknowledgements;
            String title = string(R.string.about_title);
            getDialogManager().alert(title, message);
            return true;
        }

        // Unlike the other branches this one does not return, so the remaining id checks still run
        // and the result comes from super.onOptionsItemSelected.
        if (id == R.id.action_search) {
            showSearch();
        }

        if (id == R.id.action_new_list) {
            getDialogManager().alertEnterText(string(R.string.new_project), string(R.string.new_project_message), true, false, string(R.string.project_name_empty_warning), new DialogManager.OnTextEnteredListener() {
                @Override
                public void onTextEntered(String text) {
                    // The ADDED event is posted after the data manager stores the project, so
                    // subscribers can refresh with the new project present.
                    Article project = getDataManager().addProject(text);
                    BusUtil.post(new ProjectChangedEvent(project.getId(), Method.ADDED));
                }
            });
            return true;
        }

        if (id == R.id.action_load_assets) {
            // Asks for confirmation and shows how many picture endpoints are pending;
            // WorkerService does the download itself.
            new AlertDialog.Builder(this)
                    .setTitle(string(R.string.load_assets))
                    .setMessage(string(R.string.load_assets_message, getDataManager().getPictureDownloadEndpoints().size()))
                    .setPositiveButton(string(R.string.feed_download_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WorkerService.downloadPictures(CatalogActivity.this);
                        }
                    })
                    .setNegativeButton(string(R.string.cancel), null)
                    .create()
                    .show();
            return true;
        }

        if (id == R.id.action_load_feed) {
            new AlertDialog.Builder(this)
                    .setTitle(string(R.string.feed_update_title))
                    .setMessage(string(R.string.feed_update_message))
                    .setPositiveButton(string(R.string.feed_download_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Timber.d("reload the shop feed");

                            // Every column from level 1 upward is closed before the feed is
                            // fetched again, so no column keeps showing entries from the previous
                            // feed; the about text is refreshed at the same time.
                            removeUnnecessaryLevel(1);
                            downloadShopFeed();
                            WorkerService.downloadAbout(CatalogActivity.this);
                        }
                    })
                    .setNegativeButton(string(R.string.cancel), null)
                    .create()
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the column that follows the reporting one. The list handed on is a breadcrumb of
     * parent articles: search hits bring their own copy, otherwise it comes from the category
     * column at the reporting level. The chosen article is appended unless an article with the
     * same id is already in the list.
     */
    @Override
    public void selectedArticle(Type type, int level, Article article) {
        final List<Article> articles;
        boolean allowAddToProject = true;

        Fragment fragment = null;
        int nextLevel = level + 1;
        // With no child yet at index nextLevel the row grows, so it must scroll right to reveal
        // the new column. A column at nextLevel or deeper belongs to the old path and is removed
        // first. Example: with columns up to level 3 and a pick in level 1, levels 2 and up are
        // removed, the focus drops to 1, and the new column becomes level 2.
        boolean needToAddPlaceholders = mRoot.getChildCount() <= nextLevel;
        boolean needToRemovePlaceHolders = mCurrentFocusLevel >= nextLevel;

        if (article instanceof SearchProduct) {
            SearchProduct searchArticle = (SearchProduct) article;
            articles = new ArrayList<>(searchArticle.getParentArticles());
            // A search hit may be added to a project only when it is itself a project product.
            allowAddToProject = article instanceof ProjectProduct;
        } else {
            articles = getArticles(level);
        }

        if (!containsArticle(articles, article)) {
            articles.add(article);
        }

        // Project columns receive only the selected project, while category and article columns
        // receive the whole breadcrumb.
        switch (type) {
            case CATEGORY:
                fragment = CategoryFragment.newInstance(articles, nextLevel);
                break;
            case PROJECT:
                fragment = ProjectFragment.newInstance(article, nextLevel);
                break;
            case ARTICLE:
                fragment = ArticleFragment.newInstance(articles, allowAddToProject);
                break;
        }

        // if user select an article in a higher level...
        // because the list will not be a proper list remove all higher levels
        if (needToRemovePlaceHolders) {
            removeUnnecessaryLevel(nextLevel);
        }

        // addFragment executes the transaction at once and moves the focus to nextLevel.
        addFragment(nextLevel, fragment);

        if (needToAddPlaceholders) {
            scrollRight();
        }

        // Refreshes item visibility, because a search column at level 1 may just have been
        // replaced.
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // Back closes the rightmost column while the focus is above 0 and a fragment carries that
        // level's tag; otherwise it leaves the activity.
        Fragment fragment = getFragment(mCurrentFocusLevel);
        Timber.d("level: %d fragment: %s", mCurrentFocusLevel, fragment);

        // go back one level
        if (fragment != null && mCurrentFocusLevel != 0) {
            popFragment();
        } else {
            // exit activity
            super.onBackPressed();
        }
    }

//=============================================================================
// Subscriptions
//=============================================================================

    @Subscribe
    public void onPictureDownloadAvailabilityChanged(PictureAvailabilityChangedEvent event) {
        invalidateOptionsMenu();
    }

    @Subscribe
    public void onProjectChanged(ProjectChangedEvent event) {
        Timber.d("project: %s", event);
        // Only the column at level 1 is checked; when it is a project column showing the deleted
        // project, every column down to level 0 is popped.
        Fragment fragment = getFragment(1);

        switch (event.method) {
            case DELETED:
                // close project view if the project was deleted
                if (fragment != null && fragment instanceof ProjectFragment) {
                    String projectId = ((ProjectFragment) fragment).getProjectId();
                    if (projectId.equals(event.projectId)) {
                        while (mCurrentFocusLevel > 0) {
                            popFragment();
                        }
                    }
                }
                break;
        }
    }

    @Subscribe
    public void onProductChanged(ProductChangedEvent event) {
        Timber.d("product: %s", event);
        // Covers a product opened from a project, with the project column at level 1 and an
        // article column at level 2. If that article column shows the deleted product, one pop
        // closes the rightmost column.
        Fragment projectFragment = getFragment(1);
        Fragment productFragment = getFragment(2);

        switch (event.method) {
            case DELETED:
                // close product view if the product was deleted
                if (projectFragment != null && projectFragment instanceof ProjectFragment
                        && productFragment != null && productFragment instanceof ArticleFragment) {
                    DetailProduct product = ((ArticleFragment) productFragment).getProduct();
                    if (product != null && product.getId().equals(event.productId)) {
                        popFragment();
                    }
                }
                break;
        }
    }

//=============================================================================
// Private methods
//=============================================================================

    private boolean containsArticle(List<Article> articles, Article article) {
        for (Article listed : articles) {
            if (listed.getId().equals(article.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the column at the focus level with a fade, moves the focus one level left, and
     * clears the selection in the column that is now rightmost so its item can be picked again.
     * The removal is committed without executePendingTransactions, so it takes effect
     * asynchronously while the focus level changes at once.
     */
    private void popFragment() {
        Timber.d("pop fragment %s", mCurrentFocusLevel);
        Fragment fragment = getFragment(mCurrentFocusLevel);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        trans.remove(fragment).commit();
        mCurrentFocusLevel--;

        fragment = getFragment(mCurrentFocusLevel);
        if (fragment != null && fragment instanceof Selectable) {
            ((Selectable) fragment).deselect();
        }

        invalidateOptionsMenu();
    }

    private void scrollRight() {
        // wait a moment, give fragment time to attach and set a reasonable width
        // then scroll to the right
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 500);
    }

    /**
     * First step of the chain: fetches the home and root descriptors behind a progress dialog and
     * then moves on to store selection. On failure it stops with a toast, and the chain picks up
     * again in the next onResume.
     */
    private void downloadInit() {
        getDialogManager().showIntermediateProgress(string(R.string.feed_download_title), string(R.string.download_descriptors), false);
        getNetManager().retrieveHomeAndRoot(new OnResultListener<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                getDialogManager().dismissProgress();
                if (success) {
                    selectStore();
                } else {
                    Toast.makeText(CatalogActivity.this, string(R.string.download_comm_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void selectStore() {
        // Store names keep the order of the stores list, so the picked index maps straight back to
        // its Store.
        final List<Store> stores = getDataManager().loadRoot();
        String[] storesArray = new String[stores.size()];
        for (int i = 0; i < stores.size(); i++) {
            Store store = stores.get(i);
            storesArray[i] = store.getName();
        }

        getDialogManager().pickSingleItem(storesArray,
                string(R.string.select_store_title),
                false,
                false,
                string(R.string.select_store_title),
                new DialogManager.OnSelectItemListener() {
                    @Override
                    public void onSelectItem(int index) {
                        Store store = stores.get(index);
                        Timber.d("selected index: %d store: %s", index, store);
                        getPrefUtil().saveSelectedShopFeed(store);
                        // setLocalizedResources runs after the save, so it reads preferences that
                        // already hold the new choice before the feed download starts.
                        setLocalizedResources();
                        downloadShopFeed();
                    }
                });
    }

    /**
     * Fetches the saved store's feed with a progress dialog driven by onStart and onProgress, and
     * does nothing when no store is saved. resetFeed runs before showFeed, which reuses the feed
     * only while isFeedLoaded reports it loaded.
     */
    private void downloadShopFeed() {
        String shopFeed = getPrefUtil().getSelectedShopFeed();
        if (shopFeed != null) {
            getNetManager().downloadShopFeed(this, shopFeed, new OnResultListener<Boolean>() {
                @Override
                public void onStart() {
                    getDialogManager().showProgress(string(R.string.feed_download_title), string(R.string.feed_download_message), false);
                }

                @Override
                public void onProgress(int progress) {
                    getDialogManager().setProgress(progress);
                }

                @Override
                public void onResult(Boolean success) {
                    getDialogManager().dismissProgress();
                    if (success) {
                        getDataManager().resetFeed();
                        showFeed();
                    } else {
                        Toast.makeText(CatalogActivity.this, string(R.string.download_comm_error), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Last step of the chain: reuses a feed the data manager already holds or has ProcessTask load
     * it. In both cases the same callback then reloads the menu fragment and checks whether
     * pictures can be downloaded.
     */
    private void showFeed() {
        Timber.d("show feed");
        invalidateOptionsMenu();
        OnResultListener<Void> resultListener = new OnResultListener<Void>() {
            @Override
            public void onResult(Void result) {
                mMenuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
                if (mMenuFragment != null) {
                    mMenuFragment.loadMenu();
                }
                WorkerService.checkPictureDownloadAvailability(CatalogActivity.this);
            }
        };

        if (getDataManager().isFeedLoaded()) {
            Timber.d("feed already loaded, display it");
            resultListener.onResult(null);
        } else {
            Timber.d("feed has not been loaded, start loading it");
            ProcessTask.loadFeed(this, resultListener);
        }
    }

    /**
     * Returns the breadcrumb held by a category column at the given level, or an empty list when
     * the column has another kind or is missing. selectedArticle then appends the new choice to
     * the returned list.
     */
    private List<Article> getArticles(int level) {
        List<Article> articles = new ArrayList<>();
        Fragment fragment = getFragment(level);

        if (fragment != null && fragment instanceof CategoryFragment) {
            articles = ((CategoryFragment) fragment).getParentArticles();
            // Only one entry is dropped. Example: at level 1 a breadcrumb of two entries is longer
            // than 1, so it keeps one, while a single-entry breadcrumb is left unchanged.
            if (articles.size() > level) {
                // truncate article list to remove too much lists
                articles.remove(articles.size() - 1);
            }
            Timber.d("parent articles of level %d: %s", level, articles);
        }

        return articles;
    }

    /**
     * Removes every tagged column from minLevel up to the row's current child count, skipping
     * levels that have no fragment, and then caps the focus at minLevel - 1. Example: with focus 3
     * and minLevel 1 the focus becomes 0, and with focus 0 and minLevel 2 it stays 0.
     */
    private void removeUnnecessaryLevel(int minLevel) {
        Timber.d("reduce shown levels to %s", minLevel);
        Fragment fragment;
        int size = mRoot.getChildCount();

        for (int i = minLevel; i < size; i++) {
            fragment = getFragment(i);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).remove(fragment)
                        .commit();
            }
        }
        mCurrentFocusLevel = Math.min(mCurrentFocusLevel, minLevel - 1);
    }

    /**
     * Executing pending transactions at once lets a following getFragment find the new column, for
     * example getSearchFragment during the menu refresh that follows.
     */
    private void addFragment(int level, Fragment fragment) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        trans.add(R.id.catalog_root, fragment, createLevelTag(level));
        trans.commit();
        mCurrentFocusLevel = level;
        getSupportFragmentManager().executePendingTransactions();
    }

    private Fragment getFragment(int level) {
        return getSupportFragmentManager().findFragmentByTag(createLevelTag(level));
    }

    /**
     * The tag is the only link between a level number and its column; level 2 maps to "level_2".
     */
    private String createLevelTag(int level) {
        return "level_" + level;
    }

    //=============================================================================
    // search
    //=============================================================================
    private void showSearch() {
        // When no search column sits at level 1, every column above level 0 is closed and the
        // search column takes level 1; if one is already there, nothing happens.
        Timber.d("expanded search view");

        if (getSearchFragment() == null) {
            Timber.d("search fragment is null, re add it");
            while (mCurrentFocusLevel > 0) {
                popFragment();
            }
            SearchFragment fragment = SearchFragment.newInstance(1);
            addFragment(1, fragment);
            invalidateOptionsMenu();
            scrollRight();
        }
    }

    @Nullable
    private SearchFragment getSearchFragment() {
        // instanceof also rejects null, so an empty level 1 and a column of another kind both give
        // null.
        Fragment fragment = getFragment(1);
        if (fragment instanceof SearchFragment) {
            return (SearchFragment) fragment;
        }
        return null;
    }

    private boolean isSearchFragmentVisible() {
        return getSearchFragment() != null;
    }
}
