/*
 * Runs catalog background jobs on the IntentService worker thread, one intent at a time in the
 * order they arrive. The static helpers start the service with an action, and onHandleIntent
 * dispatches on it. The availability check collects product picture names that are not yet on
 * disk, stores them in DataManager and posts an event on the main thread. The picture download
 * works through the set stored by the last check, showing progress in a notification, and then
 * runs the check again so the stored set and the event reflect what is still missing.
 */
package de.raldeza.ecatalog.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.app.NotificationCompat;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.activity.CatalogActivity;
import de.raldeza.ecatalog.data.DataManager;
import de.raldeza.ecatalog.model.DetailProduct;
import de.raldeza.ecatalog.model.TitledFeature;
import de.raldeza.ecatalog.net.NetManager;
import de.raldeza.ecatalog.util.BusUtil;
import de.raldeza.ecatalog.util.LocalizationManager;
import de.raldeza.ecatalog.util.events.PictureAvailabilityChangedEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class WorkerService extends IntentService {

    /**
     * Actions identify the job; an intent that is null or has any other action is ignored in
     * onHandleIntent.
     */
    private static final String ACTION_DOWNLOAD_PICTURES = "de.raldeza.ecatalog.esser.action.DOWNLOAD_PICTURES";
    private static final String ACTION_DOWNLOAD_ABOUT = "de.raldeza.ecatalog.esser.action.DOWNLOAD_ABOUT";
    private static final String ACTION_CHECK_PICTURE_DOWNLOAD_AVAILABILITY = "de.raldeza.ecatalog.esser.action.CHECK_PICTURE_DOWNLOAD_AVAILABILITY";
    private static final int NOTIFICATION_DOWNLOAD_PICTURES_ID = 1;

    private final DataManager mDataManager = DataManager.getInstance();
    private final LocalizationManager mLocalManager = LocalizationManager.getInstance();
    private final NetManager mNetManager = new NetManager();
    /**
     * Assigned in onCreate because getSystemService needs the service's context, which is not
     * ready when the constructor runs.
     */
    private NotificationManager mNotificationManager;

    public WorkerService() {
        super("WorkerService");
    }

    public static void downloadAbout(Context context) {
        Intent intent = new Intent(context, WorkerService.class);
        intent.setAction(ACTION_DOWNLOAD_ABOUT);
        context.startService(intent);
    }

    public static void downloadPictures(Context context) {
        Intent intent = new Intent(context, WorkerService.class);
        intent.setAction(ACTION_DOWNLOAD_PICTURES);
        context.startService(intent);
    }

    public static void checkPictureDownloadAvailability(Context context) {
        Intent intent = new Intent(context, WorkerService.class);
        intent.setAction(ACTION_CHECK_PICTURE_DOWNLOAD_AVAILABILITY);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD_PICTURES.equals(action)) {
                handleDownloadPictures();
            } else if (ACTION_CHECK_PICTURE_DOWNLOAD_AVAILABILITY.equals(action)) {
                handleCheckDownloadPictures();
            } else if (ACTION_DOWNLOAD_ABOUT.equals(action)) {
                handleDownloadAbout();
            }
        }
    }

    private void handleDownloadAbout() {
        Timber.d("download about");
        // The + "" turns the CharSequence into a String. The returned status is discarded, so a
        // failed download leaves no trace here beyond the logged stack trace.
        mNetManager.retreiveAbout(string(R.string.about_url) + "");
    }

    private void handleCheckDownloadPictures() {
        Timber.d("check download picture availability");

        final Set<String> picturesToDownload = getPictureDownloadEndpoints();
        final boolean pictureAvailable = !picturesToDownload.isEmpty();

        mDataManager.setPictureDownloadEndpoints(picturesToDownload);

        // A Handler on the main looper makes the bus event go out from the main thread rather than
        // the worker thread.
        final Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                BusUtil.post(new PictureAvailabilityChangedEvent(pictureAvailable));
            }
        });
    }

    private void handleDownloadPictures() {
        Timber.d("download pictures");

        // Tapping the notification opens CatalogActivity; request id 0 with FLAG_UPDATE_CURRENT
        // updates the same PendingIntent on every run instead of creating new ones.
        Intent pendingIntent = new Intent(this, CatalogActivity.class);
        int requestId = 0;

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.load_assets_progress_title))
                .setContentText(string(R.string.load_assets_text_prepare))
                .setOngoing(true)
                .setTicker("")
                .setContentIntent(PendingIntent.getActivity(this, requestId, pendingIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(android.R.drawable.stat_sys_download);
        // Posted as ongoing before the first network call, so it appears even while the list is
        // being read.
        mNotificationManager.notify(NOTIFICATION_DOWNLOAD_PICTURES_ID, builder.build());

        int attempted = 0;
        // Copied into a fresh list so removing entries does not touch the set held by DataManager;
        // total is fixed here for the progress bar.
        List<String> pictures = new ArrayList<>(mDataManager.getPictureDownloadEndpoints());
        int total = pictures.size();
        while (!pictures.isEmpty()) {
            String pic = pictures.get(0);
            NetManager.Result<InputStream> result = mNetManager.retrievePicture(mLocalManager.string(R.string.pic_home, pic));
            // A picture leaves the queue after one attempt. One that failed is offered again by
            // the check that follows.
            if (result.status.isSuccessful()) {
                // A save failure is only logged; the picture still counts as attempted, and the
                // next check will list it again.
                try {
                    mDataManager.savePicture(pic, result.result);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            pictures.remove(0);
            attempted++;
            // Counts every attempt, failed or not, e.g. 3 of 10 sets the bar to 30%.
            builder.setContentText(string(R.string.load_assets_text_progress, attempted, total))
                    .setProgress(total, attempted, false);
            mNotificationManager.notify(NOTIFICATION_DOWNLOAD_PICTURES_ID, builder.build());
        }


        // Recomputes the missing set from disk now that downloads are done, so pictures that
        // failed stay queued and subscribers learn whether any remain.
        handleCheckDownloadPictures();

        // Same notification id, so this replaces the progress notification; it is no longer
        // ongoing, so the user can dismiss it.
        builder.setOngoing(false)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentText(getString(R.string.load_assets_text_finished))
                .setTicker(null);
        mNotificationManager.notify(NOTIFICATION_DOWNLOAD_PICTURES_ID, builder.build());
    }

    /**
     * Formats through LocalizationManager so every notification text follows its chosen locale.
     */
    private CharSequence string(@StringRes int stringRes, Object... args) {
        return mLocalManager.string(stringRes, args);
    }

    /**
     * The LinkedHashSet keeps product order and drops names shared by several products; products
     * that are null or have no picture feature are skipped. For example, pictures a, a and b with
     * a already on disk give {b}.
     */
    private Set<String> getPictureDownloadEndpoints() {
        List<DetailProduct> products = mDataManager.getAllProducts();
        Set<String> pictures = new LinkedHashSet<>();
        Timber.d("found %d products", products.size());
        for (DetailProduct product : products) {
            if (product != null) {
                TitledFeature picFeature = product.getFeature(DetailProduct.Feature.PICTURE);
                if (picFeature != null) {
                    pictures.add(picFeature.getFeature());
                }
            }
        }
        Timber.d("found %d pictures to download, searching now for already existing pictures.", pictures.size());
        Set<String> downloads = new LinkedHashSet<>();
        for (String pic : pictures) {
            if (!mDataManager.doesPictureExist(pic)) {
                downloads.add(pic);
            }
        }
        Timber.d("found %d pictures to download", downloads.size());

        return downloads;
    }

}
