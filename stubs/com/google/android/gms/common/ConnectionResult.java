/*
 * Plain stand-in for com.google.android.gms.common.ConnectionResult (Google Play services, not
 * served by Maven Central; not rebuilt): only the result code the app compares against.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    /** Play services are available. */
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
