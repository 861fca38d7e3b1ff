// Stand-in for the Crashlytics kit, which no registry here serves. Crash reporting is a remote
// service: this kit records nothing and sends nothing.
package com.crashlytics.android;

public class Crashlytics {
}
