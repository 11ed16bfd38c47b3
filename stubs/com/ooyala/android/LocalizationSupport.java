// Stand-in for the Ooyala Android SDK, which is not served here: the player's UI strings. The
// stand-in has only English, where each string is its own key.
package com.ooyala.android;

public final class LocalizationSupport {

    private LocalizationSupport() {
    }

    public static String localizedStringFor(String key) {
        return key;
    }
}
