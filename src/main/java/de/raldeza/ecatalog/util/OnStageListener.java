/*
 * Adds start and result callbacks to the inherited progress callback.
 */
package de.raldeza.ecatalog.util;

public interface OnStageListener<T> extends OnProgressListener {

    void onStart();

    void onResult(T result);
}
