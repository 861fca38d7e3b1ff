/*
 * Runs DataManager.loadFeed in the background behind a progress dialog, with at most one run at a
 * time through the static INSTANCE. When a caller asks for a load while the current instance is
 * unfinished, the task only takes over the new listener and shows the dialog again instead of
 * starting a second load. Once onPostExecute has notified the listener, hidden the dialog and set
 * mIsDone, the next loadFeed call creates a fresh instance.
 */
package de.raldeza.ecatalog.task;

import android.content.Context;
import android.os.AsyncTask;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.data.DataManager;
import de.raldeza.ecatalog.util.LocalizationManager;
import de.raldeza.ecatalog.util.OnResultListener;
import de.raldeza.ecatalog.view.DialogManager;

import timber.log.Timber;

public class ProcessTask extends AsyncTask<Void, Void, Void> {

    private DataManager mDataManager;
    private DialogManager mDialogManager;
    private LocalizationManager mLocalManager;

    private OnResultListener<Void> mListener;
    private boolean mIsDone = false;

    private static ProcessTask INSTANCE;

    /**
     * Package-private, so code outside this package starts loads through loadFeed.
     */
    ProcessTask(Context context, OnResultListener<Void> resultListener) {
        mDataManager = DataManager.getInstance();
        mLocalManager = LocalizationManager.getInstance();
        mDialogManager = new DialogManager(context);
        mListener = resultListener;
    }

    public static void loadFeed(Context context, OnResultListener<Void> resultListener) {
        // An AsyncTask can execute only once, so a finished instance is replaced rather than
        // reused.
        if (INSTANCE == null || INSTANCE.isDone()) {
            Timber.d("start loading the feed");
            INSTANCE = new ProcessTask(context, resultListener);
            INSTANCE.execute();
        } else {
            Timber.d("it is already loading the feed, reset listener");
            // The earlier listener no longer gets the result, and the context passed here is not
            // used: the dialog still belongs to the first caller's DialogManager.
            INSTANCE.setResultListener(resultListener);
            INSTANCE.show();
        }
    }

    /**
     * Only dismisses the dialog; the load keeps running and still calls the listener when it ends.
     */
    public static void hideDialog() {
        if (INSTANCE != null)
            INSTANCE.hide();
    }

    public void setResultListener(OnResultListener<Void> resultListener) {
        mListener = resultListener;
    }

    private boolean isDone() {
        return mIsDone;
    }

    public void hide() {
        mDialogManager.dismissProgress();
    }

    public void show() {
        mDialogManager.showIntermediateProgress(mLocalManager.string(R.string.feed_processing_title),
                mLocalManager.string(R.string.feed_processing_message),
                false);
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null)
            mListener.onStart();
        show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        mDataManager.loadFeed();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mListener != null)
            mListener.onResult(null);
        hide();
        // Set last, after the listener and the dialog, so isDone turns true only once all
        // completion steps have run.
        mIsDone = true;
    }
}
