package de.raldeza.ecatalog.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * All three callbacks are no-ops; subclasses override only the ones they need.
 */
public class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
