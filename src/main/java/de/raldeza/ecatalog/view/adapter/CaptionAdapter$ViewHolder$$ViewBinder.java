/*
 * ButterKnife binder that fills the view fields of a CaptionAdapter.ViewHolder from its inflated
 * row: bind looks up each view by id and assigns it, and unbind clears the same three fields.
 */
package de.raldeza.ecatalog.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.raldeza.ecatalog.R;

/**
 * View binder that treats the <code>mContainer</code> and <code>mNumber</code> views as optional,
 * since they are not always part of the inflated layout
 */
public class CaptionAdapter$ViewHolder$$ViewBinder<T extends CaptionAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The text view is required, so binding a layout without item_menu_text fails.
        View textView = finder.findRequiredView(source, R.id.item_menu_text, "field 'mText'");
        target.mText = finder.castView(
                textView,
                R.id.item_menu_text,
                "field 'mText'");

        // Optional lookups yield null when the id is absent; the holder checks for null before it
        // uses these fields.
        View containerView = finder.findOptionalView(source, R.id.item_menu_container, null);
        target.mContainer = containerView;

        View numberView = finder.findOptionalView(source, R.id.item_menu_no, null);
        target.mNumber = finder.castView(
                numberView,
                R.id.item_menu_no,
                "field 'mNumber'");
    }

    @Override
    public void unbind(T target) {
        target.mText = null;
        target.mContainer = null;
        target.mNumber = null;
    }
}
