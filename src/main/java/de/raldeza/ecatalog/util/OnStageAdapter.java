/*
 * Adapter with empty bodies for all three callbacks, so subclasses override only the ones they
 * need.
 */
package de.raldeza.ecatalog.util;

public abstract class OnStageAdapter<T> implements OnStageListener<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onResult(T result) {
    }
}
