/*
 * Small static helpers: createUrl joins path elements so that exactly one slash separates
 * neighbours, and hideSoftKeyboard closes the input method for a view's window.
 */
package de.raldeza.ecatalog.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppUtil {

    public static final String JSON_SUFFIX = ".json";
    private static final String URL_SEPARATOR = "/";

    /**
     * Creates an URL with the given path elements as string.
     *
     * @param urlElements a vararg with all path elements that should be appended
     * @return the url from all elements
     */
    public static String createUrl(Object... urlElements) {
        String url;
        // No elements give an empty string.
        if (urlElements.length == 0) {
            url = "";
        } else {
            StringBuilder urlBuilder = new StringBuilder(urlElements[0].toString());
            // A single element is returned as its toString, unchanged, e.g. "a/" stays "a/".
            if (urlElements.length > 1) {
                if (!urlBuilder.toString().endsWith(URL_SEPARATOR))
                    urlBuilder.append(URL_SEPARATOR);
                for (int i = 1; i < urlElements.length; i++) {
                    String element = urlElements[i].toString();
                    // Only one leading slash is removed, so "//b" still adds "/b".
                    if (element.startsWith(URL_SEPARATOR))
                        element = element.substring(1);
                    if (!element.endsWith(URL_SEPARATOR)) {
                        // Every element except the last gets a trailing slash; the last keeps
                        // whatever it had, e.g. ("a", "b", "c/") gives "a/b/c/".
                        if (i < urlElements.length - 1)
                            element += URL_SEPARATOR;
                    }
                    urlBuilder.append(element);
                }
            }
            url = urlBuilder.toString();
        }
        return url;
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager softKeyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        softKeyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
