// Stand-in for the Crashlytics crash reporter, which is not served here: there is nowhere to
// report to, so starting it does nothing.
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void start(Context context) {
    }
}
