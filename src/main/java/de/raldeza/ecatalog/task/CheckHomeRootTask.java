/*
 * Makes sure both the home and the root data are available, fetching each over the network only
 * when DataManager does not already hold it, and yields true only if both end up present. The
 * background work runs in doInBackground, and onPostExecute then stores the result and passes it
 * to the listener on the UI thread. The result and running fields let a caller poll the task
 * instead of waiting for the callback. Cancelling the task sets result to false and does not
 * notify the listener.
 */
package de.raldeza.ecatalog.task;

import android.os.AsyncTask;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.data.DataManager;
import de.raldeza.ecatalog.net.NetManager;
import de.raldeza.ecatalog.net.NetStatus;
import de.raldeza.ecatalog.util.LocalizationManager;
import de.raldeza.ecatalog.util.OnResultListener;

import timber.log.Timber;

public class CheckHomeRootTask extends AsyncTask<Void, Void, Boolean> {

    private final DataManager mDataManager = DataManager.getInstance();
    private final LocalizationManager mLocalManager = LocalizationManager.getInstance();

    private NetManager mNetManager;
    private OnResultListener<Boolean> onResultListener;
    /**
     * Stays null until the task finishes or is cancelled, so getResult can tell "not finished yet"
     * apart from false.
     */
    private Boolean result;

    /**
     * Becomes true in onPreExecute and false again in onPostExecute or either onCancelled, so it
     * is false both before execute and after the end.
     */
    private boolean running = false;

    public CheckHomeRootTask(NetManager netManager, OnResultListener<Boolean> onResultListener) {
        mNetManager = netManager;
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onPreExecute() {
        running = true;
    }

    /**
     * Lets a caller attach a new listener to a task that is still running; a listener set after
     * onPostExecute is never called, so getResult is the only way to read an earlier outcome.
     */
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
    protected Boolean doInBackground(Void... params) {
        boolean homeRetrieved = false;

        // The root is checked even when the home fetch fails, so both network requests may run in
        // a single pass.
        if (mDataManager.hasHome()) {
            homeRetrieved = true;
        } else {
            String homePath = mLocalManager.string(R.string.home);
            NetStatus status = mNetManager.retrieveHome(homePath);
            homeRetrieved = status.isSuccessful();
        }

        boolean rootRetrieved = false;
        if (mDataManager.hasRoot()) {
            rootRetrieved = true;
        } else {
            String rootPath = mLocalManager.string(R.string.root);
            NetStatus status = mNetManager.retrieveRoot(rootPath);
            rootRetrieved = status.isSuccessful();
        }

        Timber.d("status home: %s root: %s", homeRetrieved, rootRetrieved);
        // Example: home already cached (true) and the root fetch fails (false) gives false.
        return homeRetrieved && rootRetrieved;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        result = false;
        running = false;
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
        result = false;
        running = false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        Timber.d("success: %s", success);
        result = success;
        if (onResultListener != null)
            onResultListener.onResult(success);
        running = false;
    }
}
