/*
 * Connects ProjectFragment to its layout: the title text and recycler view are stored in its
 * fields, and the rename, delete, duplicate and send image views each call the matching fragment
 * method when clicked. Every id is looked up with findRequiredView, so a missing view fails during
 * bind.
 */
package de.raldeza.ecatalog.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.raldeza.ecatalog.R;

public class ProjectFragment$$ViewBinder<T extends de.raldeza.ecatalog.fragment.ProjectFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.txt_project_title, "field 'mProjectTitle'");
    target.mProjectTitle = finder.<TextView>castView(view, R.id.txt_project_title, "field 'mProjectTitle'");
    view = finder.findRequiredView(source, R.id.project_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.<RecyclerView>castView(view, R.id.project_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.img_rename_project, "method 'renameProject'");
    // DebouncingOnClickListener ignores further clicks until a runnable it posts to the view has
    // run, so a quick double tap starts the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.renameProject();
      }
    });
    view = finder.findRequiredView(source, R.id.img_delete_project, "method 'deleteProject'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.deleteProject();
      }
    });
    view = finder.findRequiredView(source, R.id.img_duplicate_project, "method 'duplicateProject'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.duplicateProject();
      }
    });
    view = finder.findRequiredView(source, R.id.img_send_project, "method 'sendProject'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendProject();
      }
    });
  }

  /**
   * Only the two field references are cleared here; the click listeners set in bind stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.mProjectTitle = null;
    target.mRecyclerView = null;
  }
}
