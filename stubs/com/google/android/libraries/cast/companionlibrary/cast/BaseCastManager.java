// Stand-in for the Cast Companion Library, which is not served here: what the cast managers
// share. Here only the check for Google Play services, which answers that they are present.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;

public abstract class BaseCastManager {

    public static boolean checkGooglePlayServices(Activity activity) {
        return true;
    }
}
