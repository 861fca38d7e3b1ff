/*
 * Base listener whose onStart and onProgress do nothing, leaving only onResult to implement.
 */
package de.raldeza.ecatalog.util;

public abstract class OnResultListener<T> implements OnStageListener<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public abstract void onResult(T result);
}
