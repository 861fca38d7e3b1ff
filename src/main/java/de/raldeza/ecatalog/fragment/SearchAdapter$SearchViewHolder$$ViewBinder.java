/*
 * Binds the search header's progress bar into a SearchViewHolder after the parent binder has bound
 * the caption holder's views, and clears it again on unbind.
 */
package de.raldeza.ecatalog.fragment;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.view.adapter.CaptionAdapter$ViewHolder$$ViewBinder;

public class SearchAdapter$SearchViewHolder$$ViewBinder<T extends SearchAdapter.SearchViewHolder> extends CaptionAdapter$ViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent views are bound first, so the holder is complete before mProgress is set.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.item_menu_progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.item_menu_progress, "field 'mProgress'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mProgress = null;
  }
}
