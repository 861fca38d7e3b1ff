// Stand-in for the Fabric SDK, which no registry here serves. Starting it with kits does
// nothing: no crash report leaves the device.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
