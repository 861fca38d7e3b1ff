/*
 * Downloads the feed of the selected shop. The background step loads the stored home payload and
 * builds the feed URL from its base URL, its path and the feed name plus ".json". It then asks
 * NetManager to fetch that URL and forwards download progress to the UI thread. Repeated progress
 * values are dropped before they reach the listener. On success the preferences record that the
 * download is complete and the current time, before the listener gets the result. If no home
 * payload can be loaded, the task ends with false and makes no network call.
 */
package de.raldeza.ecatalog.task;

import android.content.Context;
import android.os.AsyncTask;

import de.raldeza.ecatalog.data.DataManager;
import de.raldeza.ecatalog.model.Payload;
import de.raldeza.ecatalog.net.NetManager;
import de.raldeza.ecatalog.net.NetStatus;
import de.raldeza.ecatalog.util.AppUtil;
import de.raldeza.ecatalog.util.OnProgressListener;
import de.raldeza.ecatalog.util.OnResultListener;
import de.raldeza.ecatalog.util.PrefUtil;

import timber.log.Timber;

public class DownloadFeedTask extends AsyncTask<Void, Integer, Boolean> {

    private final DataManager mDataManager = DataManager.getInstance();

    private PrefUtil mPrefUtil;
    private NetManager netManager;
    private String shopFeed;
    private OnResultListener<Boolean> onResultListener;
    private Boolean result;

    private boolean running = false;
    /**
     * Starts at -1 so that the first reported value, even 0, always differs and is forwarded.
     */
    private int lastProgress = -1;

    /**
     * The context is only used to build the PrefUtil that records a successful download.
     */
    public DownloadFeedTask(NetManager netManager, Context context, String shopFeed, OnResultListener<Boolean> onResultListener) {
        this.netManager = netManager;
        this.shopFeed = shopFeed;
        this.onResultListener = onResultListener;

        mPrefUtil = new PrefUtil(context);
    }

    public void setOnResultListener(OnResultListener<Boolean> onResultListener) {
        this.onResultListener = onResultListener;
    }

    public Boolean getResult() {
        return result;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onPreExecute() {
        running = true;
        // Runs on the UI thread before doInBackground, so the listener sees onStart before any
        // progress.
        onResultListener.onStart();
        Timber.d("start feed download");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Timber.d("start background download");
        Payload payload = mDataManager.loadHome();
        Timber.d("home: %s", payload != null);
        if (payload == null) {
            return false;
        }
        // Parts are trimmed and then joined with single slashes, e.g. base "a/", path "/b", feed
        // "c" gives "a/b/c.json".
        String url = AppUtil.createUrl(payload.getBaseUrl().trim(),
                payload.getPath().trim(),
                shopFeed + AppUtil.JSON_SUFFIX);
        // The callback runs on the download thread; publishProgress hands each value over to
        // onProgressUpdate on the UI thread.
        NetStatus status = netManager.retrieveFeed(url, new OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                publishProgress(progress);
            }
        });
        return status.isSuccessful();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int progress = values[0];
        // Consecutive equal values are dropped, e.g. 5, 5, 6 reaches the listener as 5, 6.
        if (progress != lastProgress) {
            Timber.v("update progress to %d", progress);
            onResultListener.onProgress(progress);
        }
        lastProgress = progress;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        Timber.d("finished download %s", success ? "successfully" : "unsuccessfully");
        result = success;
        // The preferences are written before onResult, so the listener already sees the completion
        // flag and timestamp; a failed download leaves the earlier values untouched.
        if (success) {
            mPrefUtil.setDownloadComplete(true);
            mPrefUtil.setDownloadedAtToNow();
        }
        if (onResultListener != null)
            onResultListener.onResult(success);
        running = false;
    }
}
