// Stand-in for the Crashlytics kit: no crash reporting server here; it does nothing.
package com.crashlytics.android;

/**
 * Declares none of the kit's static methods.
 */
public class Crashlytics {
}
