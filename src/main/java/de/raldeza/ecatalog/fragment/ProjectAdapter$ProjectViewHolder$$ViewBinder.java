/*
 * Binds the project row's amount field, product number text and delete button onto a
 * ProjectViewHolder after the caption holder's own views are bound, and clears them again on
 * unbind. Each lookup goes through findRequiredView, so a layout lacking one of these ids fails
 * while binding rather than later.
 */
package de.raldeza.ecatalog.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.view.adapter.CaptionAdapter$ViewHolder$$ViewBinder;

public class ProjectAdapter$ProjectViewHolder$$ViewBinder<T extends de.raldeza.ecatalog.fragment.ProjectAdapter.ProjectViewHolder> extends CaptionAdapter$ViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The caption fields come first, so the holder is complete before these project fields are
    // set; unbind releases the parent's fields first in the same way.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.item_project_amount, "field 'mAmount'");
    target.mAmount = finder.<EditText>castView(view, R.id.item_project_amount, "field 'mAmount'");
    view = finder.findRequiredView(source, R.id.item_menu_no, "field 'mNumber'");
    target.mNumber = finder.<TextView>castView(view, R.id.item_menu_no, "field 'mNumber'");
    view = finder.findRequiredView(source, R.id.item_project_delete, "field 'mDelete'");
    target.mDelete = finder.<ImageButton>castView(view, R.id.item_project_delete, "field 'mDelete'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mAmount = null;
    target.mNumber = null;
    target.mDelete = null;
  }
}
