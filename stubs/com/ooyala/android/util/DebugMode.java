// Stand-in for the Ooyala Android SDK, which is not served here: the SDK's logging, written to
// the Android log.
package com.ooyala.android.util;

import android.util.Log;

public final class DebugMode {

    private DebugMode() {
    }

    public static void logD(String tag, String message) {
        Log.d(tag, message);
    }
}
