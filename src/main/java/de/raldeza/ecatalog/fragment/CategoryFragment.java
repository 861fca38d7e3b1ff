/*
 * Fragment for one catalog level, listing the categories and products below a path of parent
 * articles. newInstance stores the path in the arguments as parallel id and title lists, and
 * onCreate rebuilds the Article objects from them. onViewCreated asks DataManager for the children
 * of that path and builds a CategoryAdapter. The adapter reports taps to the host activity, which
 * must implement ArticleSelectedListener. The selected row index is saved and restored across
 * recreation.
 */
package de.raldeza.ecatalog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.activity.ArticleSelectedListener;
import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.model.Product;
import de.raldeza.ecatalog.view.adapter.Selectable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CategoryFragment extends BaseFragment implements Selectable {


    private static final String ARG_ID = "arg_parent_id";
    private static final String ARG_TITLE = "arg_parent_title";
    private static final String ARG_LEVEL = "arg_level";

    private static final String STATE_SELECTED_INDEX = "menu_selected_index";

    @Bind(R.id.article_recycler_view)
    RecyclerView mRecyclerView;

    private ArticleSelectedListener mListener;
    private int mLevel;
    private List<Article> mParentArticles;
    private CategoryAdapter mAdapter;

    public static CategoryFragment newInstance(List<Article> parentArticles, int level) {
        final CategoryFragment fragment = new CategoryFragment();
        final Bundle args = new Bundle();
        final ArrayList<String> ids = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();
        // A Bundle holds string lists, so each article is split into an id and a title; position i
        // in both lists describes the same article.
        for (final Article article : parentArticles) {
            ids.add(article.getId());
            titles.add(article.getTitle());
        }
        args.putStringArrayList(ARG_ID, ids);
        args.putStringArrayList(ARG_TITLE, titles);
        args.putInt(ARG_LEVEL, level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity receives the selections, so a host that doesn't implement the
            // interface fails here with a clearer message.
            mListener = (ArticleSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ArticleSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            final ArrayList<String> ids = getArguments().getStringArrayList(ARG_ID);
            final ArrayList<String> titles = getArguments().getStringArrayList(ARG_TITLE);
            assert ids != null;
            assert titles != null;
            mParentArticles = new ArrayList<>();
            // Relies on both lists having the same length, which newInstance ensures by filling
            // them together.
            for (int i = 0; i < ids.size(); i++) {
                mParentArticles.add(new Article(ids.get(i), titles.get(i)));
            }
            mLevel = getArguments().getInt(ARG_LEVEL);
            Timber.d("parents: %s level: %d", mParentArticles, mLevel);
        }
        // Must run before onCreateView so that BaseFragment inflates this layout.
        setContentView(R.layout.fragment_category);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        final Article[] parentArticles = mParentArticles.toArray(new Article[mParentArticles.size()]);
        // The last article of the path is the current parent and heads the category section. For
        // example, the path [A, B] gives the header B, and a path must not be empty here.
        final Article categoryHeader = mParentArticles.get(mParentArticles.size() - 1);
        final List<Article> categories = getDataManager().getCategories(parentArticles);
        final Article productHeader = new Article("0", string(R.string.category_header));
        final List<Product> products = getDataManager().getProducts(parentArticles);
        mAdapter = new CategoryAdapter(getActivity(), mListener, categoryHeader, categories,
                categories.isEmpty() ? categoryHeader : productHeader, products, mLevel);

        mRecyclerView.setAdapter(mAdapter);

        if (savedInstanceState != null) {
            final int idx = savedInstanceState.getInt(STATE_SELECTED_INDEX);
            // Restores the row selected before recreation, as written by onSaveInstanceState.
            mAdapter.setSelectedIdx(idx);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // -1 stands for no selection, the same value deselect uses, and is saved when the view and
        // adapter were never built.
        outState.putInt(STATE_SELECTED_INDEX, mAdapter == null ? -1 : mAdapter.getSelectedIdx());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void deselect() {
        // Clears the highlight; mAdapter exists only after onViewCreated has run.
        mAdapter.setSelectedIdx(-1);
    }

    @Override
    public String toString() {
        return "CategoryFragment{" +
                "mParentArticles=" + mParentArticles +
                ", mLevel=" + mLevel +
                '}';
    }

    public List<Article> getParentArticles() {
        return mParentArticles;
    }
}
