/*
 * Save callback that gives subclasses a new Jackson ObjectMapper on each save, so they only
 * serialize to the stream.
 */
package de.raldeza.ecatalog.data;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.OutputStream;

public abstract class FileSaveMapperAdapter implements FileSaveListener {

    @Override
    public void saveFile(OutputStream os) throws Exception {
        saveFile(os, new ObjectMapper());
    }

    public abstract void saveFile(OutputStream os, ObjectMapper objectMapper) throws Exception;
}
