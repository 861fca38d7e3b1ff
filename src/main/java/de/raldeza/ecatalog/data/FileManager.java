/*
 * Reads, writes and deletes app files named by a FileType plus format arguments, placing them in
 * internal storage or, when the first argument is Boolean true, in the app's external e-Catalog
 * directory. Every operation first fetches a per-path ReadWriteLock from getLock: saves and
 * deletes hold the write lock and loads the read lock, so within one FileManager loads of a path
 * may overlap each other but not a save or delete. Saves go through AtomicFile, writing a new
 * version before replacing the old one.
 */
package de.raldeza.ecatalog.data;

import android.content.Context;
import android.support.v4.util.AtomicFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import timber.log.Timber;

public class FileManager {

    private final Context mContext;
    /**
     * Keyed by the relative path from getFilePath without the storage directory, so one name in
     * internal and external storage shares a single lock. Entries are added on demand and never
     * removed.
     */
    private final HashMap<String, ReadWriteLock> mLocks;

    public FileManager(Context context) {
        mContext = context;
        mLocks = new HashMap<>();
    }

    /**
     * Runs under the write lock, so no load or save of the same path overlaps it; a missing file
     * or failed delete is ignored by deleteQuietly.
     */
    void deleteFile(FileType type, Object... params) {
        final Lock lock = getLock(type, params).writeLock();

        lock.lock();

        try {

            final File file = getFile(type, params);
            FileUtils.deleteQuietly(file);

        } finally {
            lock.unlock();
        }

    }

    /**
     * Exceptions from the listener are printed and swallowed, so the caller cannot see a failed
     * save. A failed save puts the file's previous content back.
     */
    void saveToFile(FileSaveListener listener, FileType type, Object... params) {
        final ReadWriteLock lock = getLock(type, params);

        lock.writeLock().lock();

        final AtomicFile file = new AtomicFile(getFile(type, params));
        FileOutputStream os = null;

        try {

            os = file.startWrite();
            listener.saveFile(os);
            file.finishWrite(os);

        } catch (Exception e) {
            e.printStackTrace();
            file.failWrite(os);
        } finally {
            lock.writeLock().unlock();

            IOUtils.closeQuietly(os);
        }
    }

    /**
     * The given input stream is closed here as well. The caller must not use it afterwards. A
     * failed copy puts the file's previous content back and is thrown on.
     */
    void saveToFile(InputStream inputStream, FileType type, Object... params) throws IOException {
        Lock lock = getLock(type, params).writeLock();

        lock.lock();

        final AtomicFile file = new AtomicFile(getFile(type, params));
        FileOutputStream os = null;

        try {
            os = file.startWrite();
            IOUtils.copy(inputStream, os);
            file.finishWrite(os);
        } catch (IOException e) {
            e.printStackTrace();
            file.failWrite(os);
            throw e;
        } finally {
            lock.unlock();

            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(os);
        }
    }

    <T> T loadFromFile(FileLoadListener<T> listener, FileType type, Object... params) {
        final ReadWriteLock lock = getLock(type, params);

        lock.readLock().lock();

        InputStream inputStream = null;

        try {
            if (!existsFile(type, params)) {
                return null;
            }

            inputStream = openFileInput(type, params);
            return listener.loadFile(inputStream);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            lock.readLock().unlock();

            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Synchronized because mLocks is a plain HashMap; without it two threads could create separate
     * locks for one path and no longer exclude each other.
     */
    synchronized ReadWriteLock getLock(FileType type, Object... params) {
        final String fileLoc = getFilePath(type, params);

        if (!mLocks.containsKey(fileLoc)) {
            mLocks.put(fileLoc, new ReentrantReadWriteLock());
        }

        return mLocks.get(fileLoc);
    }

    InputStream openFileInput(FileType type, Object... params) throws IOException {
        return FileUtils.openInputStream(getFile(type, params));
    }

    /**
     * Example: getFile(CSV, true, "report") resolves "report.csv" in the external e-Catalog
     * directory, while getFile(CSV, "report") resolves it in internal files.
     */
    File getFile(FileType type, Object... params) {

        Timber.v("get file %s with args %s", type.getFileLocation(), Arrays.toString(params));

        boolean publicly = false;

        if (params.length > 0 && params[0] instanceof Boolean) {
            publicly = (Boolean) params[0];
        }

        final String fileLocation = getFilePath(type, params);

        final File file = FileUtils.getFile(getParentDir(publicly), fileLocation);

        Timber.v("get file: %s", file.getAbsolutePath());

        return file;
    }

    /**
     * A leading Boolean storage flag is dropped before formatting so that %1$s refers to the first
     * real argument. Types without params keep their fixed location and ignore the arguments.
     */
    private String getFilePath(FileType type, Object[] params) {

        if (params.length > 0 && params[0] instanceof Boolean && params.length > 1) {
            params = Arrays.copyOfRange(params, 1, params.length);
        }

        String fileLoc = type.getFileLocation();

        if (type.hasParams()) {
            fileLoc = String.format(fileLoc, params);
        }
        return fileLoc;
    }

    boolean existsFile(FileType type, Object... params) {
        final File file = getFile(type, params);
        return file.exists();
    }

    private File getParentDir(boolean publicly) {
        if (publicly) {
            return mContext.getExternalFilesDir("e-Catalog");
        } else {
            return mContext.getFilesDir();
        }
    }
}
