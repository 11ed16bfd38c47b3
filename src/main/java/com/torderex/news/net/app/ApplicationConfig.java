package com.torderex.news.net.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.torderex.news.net.app.responses.Config;

/**
 * A singleton that interprets a {@link Config} and keeps its settings in shared preferences.
 */
public class ApplicationConfig {

    public static ApplicationConfig sInstance;
    private SharedPreferences mPreferences;
    private static String CONFIG_PREFERENCES_NAME = "application_config";
    private static String SAFE_FOR_BRANDING_KEY = "safe_for_branding";
    private static boolean SAFE_FOR_BRANDING_DEFAULT = true;

    /**
     * Lazily creates the one instance from the first caller's context. Contexts passed on later
     * calls are ignored.
     */
    public static ApplicationConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ApplicationConfig(context);
        }
        return sInstance;
    }

    private ApplicationConfig(Context context) {
        mPreferences = context.getSharedPreferences(CONFIG_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Once setConfig has run in this process, the in-memory value wins. Before that, getSFB reads
     * the stored preference.
     */
    private boolean mSafeForBrandingSet = false;
    private boolean mSafeForBranding = SAFE_FOR_BRANDING_DEFAULT;

    /**
     * Sets relevant configuration items from config
     * @param config the configuration to be set
     */
    public void setConfig(Config config) {
        // A null config leaves both the stored and the in-memory value unchanged.
        if (config != null) {
            // apply() writes in the background, so the field set below lets getSFB see the new
            // value at once.
            mPreferences.edit().putBoolean(SAFE_FOR_BRANDING_KEY, config.sfw).apply();
            mSafeForBranding = config.sfw;
            mSafeForBrandingSet = true;
        }
    }

    /**
     * Returns whether the content is safe for branding
     * @return true if we have safe content
     */
    public boolean getSFB() {
        // Falls back to true when nothing was ever stored.
        return mSafeForBrandingSet ? mSafeForBranding :
                mPreferences.getBoolean(SAFE_FOR_BRANDING_KEY, SAFE_FOR_BRANDING_DEFAULT);
    }

}
