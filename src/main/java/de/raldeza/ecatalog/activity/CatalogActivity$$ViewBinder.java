/*
 * Finds the catalog root layout and the horizontal scroll view in the inflated views and stores
 * them in the activity's package-visible fields; unbind clears both. findRequiredView fails when
 * an id is missing, and castView fails when the widget has a different type.
 */
package de.raldeza.ecatalog.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import de.raldeza.ecatalog.R;

public class CatalogActivity$$ViewBinder<T extends CatalogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.catalog_root, "field 'mRoot'");
    target.mRoot = finder.<LinearLayout>castView(view, R.id.catalog_root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.article_scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.<HorizontalScrollView>castView(view, R.id.article_scroll_view, "field 'mScrollView'");
  }

  @Override public void unbind(T target) {
    target.mRoot = null;
    target.mScrollView = null;
  }
}
