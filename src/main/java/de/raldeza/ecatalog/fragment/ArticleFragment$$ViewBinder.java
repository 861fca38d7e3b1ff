/*
 * Connects ArticleFragment's view fields to the views of a layout. bind looks up each id in the
 * source, casts the view and stores it in the matching target field, and unbind sets the same
 * eight fields back to null.
 */
package de.raldeza.ecatalog.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.raldeza.ecatalog.R;

public class ArticleFragment$$ViewBinder<T extends ArticleFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when its id is not in the source.
   * castView takes the type from the field it is assigned to, so the order here does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.article_header, "field 'mHeader'");
    target.mHeader = finder.castView(view, R.id.article_header, "field 'mHeader'");
    view = finder.findRequiredView(source, R.id.txt_article_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.txt_article_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.txt_article_amount, "field 'mAmount'");
    target.mAmount = finder.castView(view, R.id.txt_article_amount, "field 'mAmount'");
    view = finder.findRequiredView(source, R.id.img_article_add_to_project, "field 'mAddToProject'");
    target.mAddToProject = finder.castView(view, R.id.img_article_add_to_project, "field 'mAddToProject'");
    view = finder.findRequiredView(source, R.id.article_numbers_headers, "field 'mNumbersHeaders'");
    target.mNumbersHeaders = finder.castView(view, R.id.article_numbers_headers, "field 'mNumbersHeaders'");
    view = finder.findRequiredView(source, R.id.article_numbers, "field 'mNumbers'");
    target.mNumbers = finder.castView(view, R.id.article_numbers, "field 'mNumbers'");
    view = finder.findRequiredView(source, R.id.article_picture, "field 'mPicture'");
    target.mPicture = finder.castView(view, R.id.article_picture, "field 'mPicture'");
    view = finder.findRequiredView(source, R.id.article_content_container, "field 'mContentContainer'");
    target.mContentContainer = finder.castView(view, R.id.article_content_container, "field 'mContentContainer'");
  }

  /**
   * Must clear exactly the fields that bind set, so the fragment keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mHeader = null;
    target.mTitle = null;
    target.mAmount = null;
    target.mAddToProject = null;
    target.mNumbersHeaders = null;
    target.mNumbers = null;
    target.mPicture = null;
    target.mContentContainer = null;
  }
}
