/*
 * Fragment showing the top-level menu of categories and projects. It fills its list only when
 * loadMenu runs. loadMenu is called from outside, on a ProjectChangedEvent from the bus, or after
 * a recreation that saved a selection. Each load replaces the adapter with fresh data from
 * DataManager and keeps the previously selected index. The host activity must implement
 * ArticleSelectedListener to receive the selections.
 */
package de.raldeza.ecatalog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.squareup.otto.Subscribe;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.activity.ArticleSelectedListener;
import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.util.events.ProjectChangedEvent;
import de.raldeza.ecatalog.view.adapter.Selectable;

import timber.log.Timber;

public class MenuFragment extends BaseFragment implements Selectable {

    private static final String STATE_SELECTED_INDEX = "menu_selected_index";

    @Bind(R.id.menu_recycler_view)
    RecyclerView mRecyclerView;

    private ArticleSelectedListener mListener;
    private MenuAdapter mMenuAdapter;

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
        // Must run before onCreateView so that BaseFragment inflates this layout.
        setContentView(R.layout.fragment_menu);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is built here only after a recreation that saved a selection. Otherwise it
        // stays empty until loadMenu runs.
        if (savedInstanceState != null) {
            final int selectedIdx = savedInstanceState.getInt(STATE_SELECTED_INDEX);
            // -1 means nothing was selected or the menu was never loaded.
            if (selectedIdx != -1) {
                loadMenu();
                if (mMenuAdapter != null) {
                    mMenuAdapter.setSelectedIdx(selectedIdx);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves -1 when loadMenu never ran, which makes onViewCreated skip the reload after
        // recreation.
        outState.putInt(STATE_SELECTED_INDEX,
                mMenuAdapter == null ? -1 : mMenuAdapter.getSelectedIdx());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void deselect() {
        // Needs loadMenu to have run, because mMenuAdapter is created only there.
        mMenuAdapter.setSelectedIdx(-1);
    }

    @Subscribe
    public void onProjectsChanged(ProjectChangedEvent event) {
        Timber.d(event.toString());
        loadMenu();
    }

    public void loadMenu() {
        // A new adapter starts with no selection, so the old index is carried over. It is kept by
        // position, so if the lists changed it can mark a different row.
        int selectedIdx = -1;
        if (mMenuAdapter != null) {
            selectedIdx = mMenuAdapter.getSelectedIdx();
        }
        // Both headers use the id "0" and the data is read again on each call, so the menu
        // reflects the current projects.
        mMenuAdapter = new MenuAdapter(getActivity(), mListener,
                new Article("0", string(R.string.category_header)),
                getDataManager().getCategories(),
                new Article("0", string(R.string.projects_header)),
                getDataManager().loadProjects());
        // mRecyclerView is bound only after onViewCreated, so loadMenu needs the view to exist.
        mRecyclerView.setAdapter(mMenuAdapter);
        if (selectedIdx != -1) {
            mMenuAdapter.setSelectedIdx(selectedIdx);
        }
    }
}
