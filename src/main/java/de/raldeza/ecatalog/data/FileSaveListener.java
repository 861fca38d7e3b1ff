/*
 * Callback that writes a file's content to the given output stream.
 */
package de.raldeza.ecatalog.data;

import java.io.OutputStream;

public interface FileSaveListener {
    void saveFile(OutputStream os) throws Exception;
}
