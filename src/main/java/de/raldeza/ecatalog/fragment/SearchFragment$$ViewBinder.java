/*
 * Looks up the progress bar, query field and recycler view by id in the source and stores them in
 * the fragment's fields; unbind sets all three back to null.
 */
package de.raldeza.ecatalog.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import de.raldeza.ecatalog.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is missing, so all three views must exist in the bound
    // layout.
    view = finder.findRequiredView(source, R.id.search_progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.search_progress, "field 'mProgress'");

    view = finder.findRequiredView(source, R.id.txt_search_query, "field 'mSearchQuery'");
    target.mSearchQuery = finder.castView(view, R.id.txt_search_query, "field 'mSearchQuery'");

    view = finder.findRequiredView(source, R.id.search_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.search_recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mProgress = null;
    target.mSearchQuery = null;
    target.mRecyclerView = null;
  }
}
