/*
 * Reads and writes app state in the default SharedPreferences: the download-complete flag, the
 * time of the last download, and the selected shop feed and language. Writes use apply, so the
 * in-memory values change at once while saving to disk is queued. Stored empty strings are read
 * back as null, the same as missing keys, so callers only need to test for null.
 */
package de.raldeza.ecatalog.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.raldeza.ecatalog.model.Store;

import org.joda.time.DateTime;

public class PrefUtil {

    private static final String PREF_DOWNLOAD_COMPLETE = "pref_download_complete";
    private static final String PREF_DOWNLOAD_TIMESTAMP = "pref_download_timestamp";
    private static final String PREF_SHOP_FEED = "pref_shop_feed";
    private static final String PREF_SHOP_LANGUAGE = "pref_shop_language";

    private Context mContext;

    public PrefUtil(Context context) {
        mContext = context;
    }

    public boolean isDownloadComplete() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_DOWNLOAD_COMPLETE, false);
    }

    public void setDownloadComplete(boolean isComplete) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(PREF_DOWNLOAD_COMPLETE, isComplete).apply();
    }

    /**
     * Both values go through one editor and are written together, so feed and language are always
     * saved as a pair.
     */
    public void saveSelectedShopFeed(Store store) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(PREF_SHOP_FEED, store.getShopFeed())
                .putString(PREF_SHOP_LANGUAGE, store.getLanguage())
                .apply();
    }

    public String getSelectedShopFeed() {
        String shopFeed = PreferenceManager.getDefaultSharedPreferences(mContext).getString(PREF_SHOP_FEED, "");
        // A store saved with an empty feed name also reads back as null here.
        if (shopFeed.isEmpty())
            shopFeed = null;
        return shopFeed;
    }

    public String getSelectedShopLanguage() {
        String shopLanguage = PreferenceManager.getDefaultSharedPreferences(mContext).getString(PREF_SHOP_LANGUAGE, "");
        if (shopLanguage.isEmpty())
            shopLanguage = null;
        return shopLanguage;
    }

    public void setDownloadedAtToNow() {
        // Stored as milliseconds since the epoch, taken from Joda's current DateTime.
        long timestamp = DateTime.now().getMillis();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        preferences.edit().putLong(PREF_DOWNLOAD_TIMESTAMP, timestamp).apply();
    }

    public DateTime getDownloadedAt() {
        // With no stored timestamp the default 0 gives the epoch itself, which this method alone
        // cannot tell apart from a real download time.
        return new DateTime(PreferenceManager.getDefaultSharedPreferences(mContext).getLong(PREF_DOWNLOAD_TIMESTAMP, 0));
    }
}
