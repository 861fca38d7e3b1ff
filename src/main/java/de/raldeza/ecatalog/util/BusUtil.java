/*
 * Shares one Otto Bus across the app through static methods, so every register, unregister and
 * post call uses that same bus.
 */
package de.raldeza.ecatalog.util;

import com.squareup.otto.Bus;

public class BusUtil {

    private final static Bus BUS = new Bus();

    public static Bus getBus() {
        return BUS;
    }

    public static void post(Object event) {
        BUS.post(event);
    }

    public static void unregister(Object object) {
        BUS.unregister(object);
    }

    public static void register(Object object) {
        BUS.register(object);
    }
}
