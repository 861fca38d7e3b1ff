/*
 * Resolves string resources, either from the device's default resources or, once setLanguage is
 * given a language, from resources built for that locale, and sets menu item titles from a fixed
 * id-to-string table. It is a lazily created singleton. setContext must be called before any
 * lookup, because getString reads through mContext. Each localized lookup builds a fresh Resources
 * object from a copy of the current configuration with only the locale replaced.
 */
package de.raldeza.ecatalog.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import de.raldeza.ecatalog.R;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import timber.log.Timber;

public class LocalizationManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LocalizationManager sInstance = null;

    private Context mContext;
    /**
     * Null means the default resources are used; any other value is passed to new Locale as the
     * language code.
     */
    private String mLanguage;

    /**
     * Keys are menu item ids and values are string resource ids, filled in by an instance
     * initializer of an anonymous TreeMap.
     */
    private Map<Integer, Integer> menuItemTitleRes = new TreeMap<Integer, Integer>() {
        {
            put(R.id.action_search, R.string.search_hint);
            put(R.id.action_info, R.string.info);

            put(R.id.action_new_list, R.string.create_project);

            put(R.id.action_load_assets, R.string.load_assets);
            put(R.id.action_load_feed, R.string.load_feed);

            put(R.id.action_project_delete, R.string.delete_project);
            put(R.id.action_project_rename, R.string.rename_project);
            put(R.id.action_project_duplicate, R.string.duplicate_project);
            put(R.id.action_project_send, R.string.send_project);

            put(R.id.action_add_to_project, R.string.add_to_project);
        }
    };

    public static LocalizationManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocalizationManager();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    public void setMenuItemTitle(MenuItem menuItem) {
        if (menuItem == null) {
            Timber.d("cannot set title of a null menu item");
        } else {
            Integer id = menuItem.getItemId();
            Integer stringRes = menuItemTitleRes.get(id);
            // The title goes through getString, so it follows the language chosen with
            // setLanguage.
            String title = getString(stringRes);
            Timber.v("id: %1$s, title: %2$s", id, title);
            menuItem.setTitle(title);
        }
    }

    private String getString(@StringRes int resId, Object... formatArgs) {
        String localizedString;
        if (mLanguage == null) {
            Timber.d("no language defined get  default string");
            localizedString = mContext.getString(resId, formatArgs);
        } else {
            // Works on a copy so that the context's own configuration object is left unchanged.
            Configuration configuration = new Configuration(mContext.getResources().getConfiguration());
            configuration.locale = new Locale(mLanguage);
            DisplayMetrics metrics = new DisplayMetrics();
            Resources localized = new Resources(mContext.getAssets(), metrics, configuration);
            localizedString = localized.getString(resId, formatArgs);
            Timber.v("get localized string: %1$s", localizedString);
        }
        return localizedString;
    }

    /**
     * Public entry point; it behaves exactly like getString.
     */
    public String string(@StringRes int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }
}
