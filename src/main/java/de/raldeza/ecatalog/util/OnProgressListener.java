/*
 * Callback that receives integer progress values during a running task.
 */
package de.raldeza.ecatalog.util;

public interface OnProgressListener {

    void onProgress(int progress);
}
