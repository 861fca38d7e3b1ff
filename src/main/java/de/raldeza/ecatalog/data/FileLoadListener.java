/*
 * Callback that turns an opened file stream into a value of type T.
 */
package de.raldeza.ecatalog.data;

import java.io.InputStream;

public interface FileLoadListener<T> {
    T loadFile(InputStream stream) throws Exception;
}
