/*
 * Load callback that gives subclasses a new Jackson ObjectMapper on each load, so they only read
 * the stream with it.
 */
package de.raldeza.ecatalog.data;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;

public abstract class FileLoadMapperAdapter<T> implements FileLoadListener<T> {

    @Override
    public T loadFile(InputStream stream) throws Exception {
        return loadFile(stream, new ObjectMapper());
    }

    public abstract T loadFile(InputStream stream, ObjectMapper objectMapper) throws Exception;
}
