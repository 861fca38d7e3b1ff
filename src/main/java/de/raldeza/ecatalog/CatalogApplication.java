/*
 * Sets up process-wide services when the app starts: Joda time zone data, crash reporting through
 * Fabric, a logging tree, and the application context for the localization and data singletons.
 * Screens later read that context through getInstance().
 */
package de.raldeza.ecatalog;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import de.raldeza.ecatalog.data.DataManager;
import de.raldeza.ecatalog.util.LocalizationManager;

import io.fabric.sdk.android.Fabric;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

public class CatalogApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        JodaTimeAndroid.init(this);

        Crashlytics crashlytics = new Crashlytics();
        Fabric.with(this, crashlytics);

        Timber.plant(new ProductionTree());

        LocalizationManager.getInstance().setContext(this);
        DataManager.getInstance().setContext(this);
    }

    /**
     * Passes only warnings, errors and asserts on to logcat, with the throwable's stack trace text
     * appended to the message; Timber calls at lower priorities are dropped.
     */
    private static class ProductionTree extends Timber.Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if (priority == Log.ERROR || priority == Log.ASSERT || priority == Log.WARN) {
                Log.println(priority, tag, message + Log.getStackTraceString(t));
            }
        }
    }
}
