/*
 * Binds MenuFragment's mRecyclerView to the menu_recycler_view found in the source, failing
 * through the finder if that view is missing, and sets the field back to null on unbind.
 */
package de.raldeza.ecatalog.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import de.raldeza.ecatalog.R;

public class MenuFragment$$ViewBinder<T extends MenuFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.menu_recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(final T target) {
    target.mRecyclerView = null;
  }
}
