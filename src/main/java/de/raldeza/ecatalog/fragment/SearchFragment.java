/*
 * Hosts a product search screen: a text field whose every edit runs a search through a
 * SearchAdapter, a list showing the results, and a progress bar kept in step with the adapter. The
 * host context must implement ArticleSelectedListener, which receives the chosen article together
 * with the level given to newInstance. The current query is saved with the instance state and
 * replayed once the view is recreated, and the adapter reports each search's start and end back
 * through searchUpdated.
 */
package de.raldeza.ecatalog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.activity.ArticleSelectedListener;
import de.raldeza.ecatalog.util.AppUtil;
import de.raldeza.ecatalog.util.TextWatcherAdapter;

import timber.log.Timber;

public class SearchFragment extends BaseFragment implements SearchAdapter.SearchListener {

    private static final String ARG_LEVEL = "arg_level";
    private static final String STATE_SEARCH_QUERY = "state_search_query";
    private ArticleSelectedListener mListener;
    private int mLevel;

    @Bind(R.id.search_recycler_view)
    RecyclerView mRecyclerView;

    @Bind(R.id.txt_search_query)
    EditText mSearchQuery;

    @Bind(R.id.search_progress)
    ProgressBar mProgress;

    private SearchAdapter mAdapter;

    /**
     * The level travels in the arguments bundle, so it survives recreation; onCreate reads it
     * back.
     */
    public static SearchFragment newInstance(int level) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LEVEL, level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // Rethrown with a clearer message, so a host missing the interface fails at attach
            // time.
            mListener = (ArticleSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ArticleSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLevel = getArguments().getInt(ARG_LEVEL);
        }

        setContentView(R.layout.fragment_search);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init must run before the restore, since it creates the adapter searchFor needs and
        // installs the text watcher that setText also fires.
        init();
        if (savedInstanceState != null) {
            String query = savedInstanceState.getString(STATE_SEARCH_QUERY);
            Timber.d("recreate search with query %s", query);
            if(query != null && !query.isEmpty()) {
                mSearchQuery.setText(query);
                searchFor(query);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mAdapter != null) {
            String query = mAdapter.getQuery();
            // Empty or absent queries are not saved, so onViewCreated then restores nothing.
            if (query != null && !query.isEmpty()) {
                outState.putString(STATE_SEARCH_QUERY, query);
            }
        }
    }

    public void searchFor(String query) {
        // Calls made before init has created the adapter are dropped.
        if (mAdapter != null) {
            mAdapter.searchFor(query);
        }
    }

    private void init() {
        mAdapter = new SearchAdapter(getActivity(), mListener, mLevel, this);
        mRecyclerView.setAdapter(mAdapter);
        // Every text change, including setText on restore, starts a new search, which cancels the
        // one still running.
        mSearchQuery.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                searchFor(mSearchQuery.getText().toString());
            }
        });
        mSearchQuery.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is consumed, and it only closes the keyboard, since
                // searching already runs on each edit.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtil.hideSoftKeyboard(getContext(), mSearchQuery);
                    handled = true;
                }
                return handled;
            }
        });
        mSearchQuery.setHint(string(R.string.search_hint));
    }

    @Override
    public void searchUpdated() {
        // The binder's unbind sets mProgress to null, and a finishing search still calls back
        // here.
        if(mProgress != null) {
            mProgress.setVisibility(mAdapter.isSearching() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
