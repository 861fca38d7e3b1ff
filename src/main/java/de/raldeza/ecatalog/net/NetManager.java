/*
 * Fetches catalog content over HTTP and hands each response body to the shared DataManager for
 * storage, reporting the outcome as a NetStatus. retrieveHomeAndRoot and downloadShopFeed guard
 * background tasks held in static fields, so a call that arrives while a task runs joins that task
 * instead of starting a second one. The retrieve methods block on the network: each opens a
 * connection, maps the response code, and streams the body into DataManager only on a 2xx code,
 * turning an IOException into status -1. retrievePicture instead returns the open stream inside a
 * Result, so the caller reads the body.
 */
package de.raldeza.ecatalog.net;

import android.content.Context;

import de.raldeza.ecatalog.data.DataManager;
import de.raldeza.ecatalog.task.CheckHomeRootTask;
import de.raldeza.ecatalog.task.DownloadFeedTask;
import de.raldeza.ecatalog.util.AppUtil;
import de.raldeza.ecatalog.util.OnProgressListener;
import de.raldeza.ecatalog.util.OnResultListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public class NetManager {

    /**
     * Static, so the running-task checks hold across every NetManager instance; WorkerService, for
     * one, creates its own with new NetManager().
     */
    private static CheckHomeRootTask checkHomeRootTask;
    private static DownloadFeedTask downloadFeedTask;
    private DataManager mDataManager = DataManager.getInstance();

    /**
     * A running task gets the new listener and no second task starts; a finished task whose result
     * was true answers the listener at once with no network access; a finished task whose result
     * was false is replaced by a new one, so a failed check is retried on the next call.
     */
    public void retrieveHomeAndRoot(OnResultListener<Boolean> onResultListener) {
        if (checkHomeRootTask != null) {
            if (checkHomeRootTask.isRunning()) {
                checkHomeRootTask.setOnResultListener(onResultListener);
            } else {
                if (checkHomeRootTask.getResult()) {
                    onResultListener.onResult(checkHomeRootTask.getResult());
                } else {
                    checkHomeRootTask = new CheckHomeRootTask(this, onResultListener);
                    checkHomeRootTask.execute();
                }
            }
        } else {
            checkHomeRootTask = new CheckHomeRootTask(this, onResultListener);
            checkHomeRootTask.execute();
        }
    }

    /**
     * A finished feed task is never reused: every call after completion starts a fresh download.
     * While a task is running, the feed argument is not used; the listener is attached to the
     * running task and its onStart is called here, since no new task will call it.
     */
    public void downloadShopFeed(Context context, String feed, OnResultListener<Boolean> listener) {

        if (downloadFeedTask != null) {
            if (downloadFeedTask.isRunning()) {
                downloadFeedTask.setOnResultListener(listener);
                listener.onStart();
            } else {
                downloadFeedTask = new DownloadFeedTask(this, context, feed, listener);
                downloadFeedTask.execute();
            }
        } else {
            downloadFeedTask = new DownloadFeedTask(this, context, feed, listener);
            downloadFeedTask.execute();
        }
    }

    /**
     * Blocks until the response code arrives, so it has to run off the main thread. An IOException
     * yields code -1, which NetStatus maps to UNKNOWN; any non-2xx code returns without saving
     * anything.
     */
    public NetStatus retrieveHome(String home) {
        Timber.d("retrieve home data");
        HttpURLConnection urlConnection;
        NetStatus status;

        try {
            urlConnection = executeHttpGet(home);
            status = new NetStatus(urlConnection.getResponseCode());
            Timber.d("status: %s", status);
            if (status.isSuccessful()) {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                mDataManager.saveHome(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            status = new NetStatus(-1);
        }

        return status;
    }

    /**
     * Same flow as retrieveHome, but a 2xx body goes to DataManager.saveRoot.
     */
    public NetStatus retrieveRoot(String root) {
        Timber.d("retrieve root data");
        HttpURLConnection urlConnection;
        NetStatus status;

        try {
            urlConnection = executeHttpGet(root);
            status = new NetStatus(urlConnection.getResponseCode());
            Timber.d("status: %s", status);
            if (status.isSuccessful()) {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                mDataManager.saveRoot(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            status = new NetStatus(-1);
        }

        return status;
    }

    /**
     * Same flow as retrieveHome, but a 2xx body goes to DataManager.saveAbout.
     */
    public NetStatus retreiveAbout(String about) {
        Timber.d("retrieve about data");
        HttpURLConnection urlConnection;
        NetStatus status;

        try {
            urlConnection = executeHttpGet(about);
            status = new NetStatus(urlConnection.getResponseCode());
            Timber.d("status: %s", status);
            if (status.isSuccessful()) {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                mDataManager.saveAbout(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            status = new NetStatus(-1);
        }

        return status;
    }

    public NetStatus retrieveFeed(String feedStr, OnProgressListener listener) {
        Timber.d("retrieve feed data: %s", feedStr);
        // Points the request at the minified variant, e.g. ".../hw-catalogue/data/x" becomes
        // ".../hw-catalogue/minify/data/x"; a URL without that segment passes through unchanged.
        feedStr = feedStr.replace("hw-catalogue/data", "hw-catalogue/minify/data");
        Timber.d("minified retrieve feed data: %s", feedStr);
        HttpURLConnection urlConnection = null;
        NetStatus status;

        try {
            URL url = new URL(feedStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Read before the response code and passed to saveFeed together with the listener for
            // progress reporting; it is -1 when the server sends no length.
            int length = urlConnection.getContentLength();
            Timber.d("length: %s", length);
            status = new NetStatus(urlConnection.getResponseCode());
            if (status.isSuccessful()) {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                mDataManager.saveFeed(in, length, listener);
            }
        } catch (IOException e) {
            e.printStackTrace();
            status = new NetStatus(-1);
        } finally {
            // The connection is closed once saveFeed returns, so saveFeed has to finish reading
            // the stream before then.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return status;
    }

    /**
     * On a 2xx code the connection stays open because its stream is returned, and the caller must
     * read and close it. On another code the connection is closed and result is null; on an
     * IOException the status is -1.
     */
    public Result<InputStream> retrievePicture(String picture) {
        Result<InputStream> result;
        try {
            HttpURLConnection urlConnection = executeHttpGet(picture);
            NetStatus status = new NetStatus(urlConnection.getResponseCode());
            if (status.isSuccessful()) {
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                result = new Result<>(inputStream, status);
            } else {
                result = Result.notSucces(urlConnection.getResponseCode());
                urlConnection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = Result.unknown();
        }

        return result;
    }

    /**
     * Only opens the connection; HttpURLConnection defaults to GET and sends the request when the
     * caller first asks for the response code or stream.
     */
    private HttpURLConnection executeHttpGet(Object... args) throws IOException {
        String urlString = AppUtil.createUrl(args);
        Timber.d("get uf URL: %s", urlString);
        URL url = new URL(urlString);
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Pairs a payload with its NetStatus. The factories leave result null, so a non-null result
     * only comes with a 2xx status.
     */
    public static class Result<T> {
        public final T result;
        public final NetStatus status;

        private Result(T result, int statusCode) {
            this.result = result;
            this.status = new NetStatus(statusCode);
        }

        private Result(T result, NetStatus status) {
            this.result = result;
            this.status = status;
        }

        public static <T> Result<T> unknown() {
            return new Result<>(null, -1);
        }

        public static <T> Result<T> notSucces(int status) {
            return new Result<>(null, status);
        }
    }
}
