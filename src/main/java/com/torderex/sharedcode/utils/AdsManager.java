/*
 * Builds the Google Ad Manager ad unit path and the list of banner sizes for a screen, then puts
 * them into a PublisherAdView. getAdUnitPath picks the path from a debug preference, a view type
 * and the calling activity's simple name. getAdSizes picks sizes from a small-size flag and
 * ViewHelper.isTablet(). AdViewBuilder.requestAd stores both results with the context, alpha and
 * position, and build() then creates and configures the view. requestAd must run before build, or
 * the builder's context, path and sizes are still unset.
 */
package com.torderex.sharedcode.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.torderex.sharedcode.application.ViceApplication;
import com.torderex.sharedcode.ui.article.ArticleDetailActivity;

/**
 * Centralized class for ad related concerns.
 */
public class AdsManager {
    /**
     * Lowercase path segments that getChannelPath returns for channel names it recognises;
     * PATH_MAIN is its fallback for any other name.
     */
    private static final String PATH_MAIN = "main";
    private static final String PATH_CHANNEL_VICE = "vice";
    private static final String PATH_CHANNEL_VICE_NEWS = "vicenews";
    private static final String PATH_CHANNEL_GARAGE = "garage";
    private static final String PATH_CHANNEL_SPORTS = "sports";
    private static final String PATH_CHANNEL_PARTNERS = "partners";
    private static final String PATH_CHANNEL_FREE = "free";
    private static final String PATH_CHANNEL_ID = "i-d";
    private static final String PATH_CHANNEL_MUNCHIES = "munchies";
    private static final String PATH_CHANNEL_VICELAND = "viceland";
    private static final String PATH_CHANNEL_MOTHERBOARD = "motherboard";
    private static final String PATH_CHANNEL_NOISEY = "noisey";
    private static final String PATH_CHANNEL_THUMP = "thump";
    private static final String PATH_CHANNEL_BROADLY = "broadly";
    private static final String PATH_CHANNEL_AMUSE = "amuse";
    private static final String PATH_CHANNEL_IMPACT = "impact";
    private static final String PATH_CHANNEL_WAYPOINT = "waypoint";
    private static final String PATH_CHANNEL_CREATORS = "creators";
    private static final String PATH_CHANNEL_TONIC = "tonic";
    /**
     * First segment that getAdUnitPath formats into every ad unit path it builds, whatever channel
     * name is passed in.
     */
    private static final String PATH_OO_VICENEWS = "oo_vicenews";
    /**
     * Second segment of the path: PATH_READ for type 1, or for any other type when called from
     * ArticleDetailActivity; PATH_WATCH for type 2.
     */
    private static final String PATH_READ = "read";
    private static final String PATH_WATCH = "watch";
    private static final String SAMPLE_AD_UNIT_PATH = "ca-app-pub-3940256099942544/6300978111";//Test banner ad unit id
    /**
     * Template with two %s slots, first the channel segment and then the view segment, so type 1
     * gives "/DFP_NETWORK_CODE/oo_android/oo_vicenews/read".
     */
    private static String AD_UNIT_PATH = "/DFP_NETWORK_CODE/oo_android/%s/%s";
    /**
     * Tablet sizes: the 728x90 leaderboard plus a custom 640x360 slot.
     */
    private static final AdSize[] AD_SIZES_TABLET = new AdSize[]{AdSize.LEADERBOARD, new AdSize(640, 360)};
    private static final AdSize[] AD_SIZES_PHONE = new AdSize[]{AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, AdSize.LARGE_BANNER};
    /**
     * String forms of the two size arrays, in the same order; a size added to one array must also
     * be added here to keep them matching.
     */
    private static final String AD_SIZES_TABLET_STR = "[[728,90],[640,360]]";
    private static final String AD_SIZES_PHONE_STR = "[[300,250], [320,50], [320,100]]";

    /**
     * Returns ad unit path based on the activity class name and the view type.
     */
    public static String getAdUnitPath(String activityClassName, String fragmentClassName, int type) {
        SharedPreferences prefs = PreferenceManager.getInstance(ViceApplication.getContext()).getPrefs();

        // Checked before anything else, so when the flag is on every caller gets the sample unit
        // whatever the type or activity; a missing key reads as false.
        if (prefs.getBoolean("use_sample_display_ads_dfp", false)) {
            return SAMPLE_AD_UNIT_PATH;
        }

        String channelName = (fragmentClassName == null || fragmentClassName.isEmpty()) ? "" : fragmentClassName;
        String typePathName = "";

        // Type 1 maps to the read segment and type 2 to the watch segment; any other type is
        // resolved from the activity name below.
        switch (type) {
            // Article read view type
            case 1:
                typePathName = PATH_READ;
                break;

            // Article watch view type
            case 2:
                typePathName = PATH_WATCH;
                break;

            default:
                // Compares against the simple class name, not the fully qualified one; a null name
                // skips straight to the empty result.
                if (activityClassName != null && activityClassName.equals(ArticleDetailActivity.class.getSimpleName())) {
                    typePathName = PATH_READ;
                } else {
                    // Returns before String.format, so an unmatched type from any other activity
                    // yields "", which AdViewBuilder then uses as the ad unit id.
                    return "";
                }

                break;
        }

        return String.format(AD_UNIT_PATH, PATH_OO_VICENEWS, typePathName);
    }

    /**
     * Returns ad sizes based on the small size flag and the device type.
     */
    public static AdSize[] getAdSizes(boolean useSmallSize) {
        // The small-size flag overrides the device check and returns a new one-element array on
        // each call.
        if (useSmallSize) {
            return new AdSize[]{AdSize.BANNER};
        }

        // Returns the shared static arrays themselves, so a caller that changes an element changes
        // the sizes for every later call.
        return ViewHelper.isTablet() ? AD_SIZES_TABLET : AD_SIZES_PHONE;
    }

    /**
     * Returns ad sizes as a string based on the device type.
     */
    public static String getAdSizesToString() {
        return ViewHelper.isTablet() ? AD_SIZES_TABLET_STR : AD_SIZES_PHONE_STR;
    }

    /**
     * Returns ad unit path for channel names.
     */
    private static String getChannelPath(String channelName) {
        // Lowercases with the default locale so display names such as "VICE News" match the
        // lowercase cases; a null name throws here.
        channelName = channelName.toLowerCase();

        // Several names can share one segment: "sports" and "vice sports" both give "sports",
        // "creators" and "creators project" both give "creators"; e.g. "Vice News" becomes "vice
        // news" and returns "vicenews".
        switch (channelName) {
            case "vice":
                return PATH_CHANNEL_VICE;

            case "vice news":
                return PATH_CHANNEL_VICE_NEWS;

            case "garage":
                return PATH_CHANNEL_GARAGE;

            case "sports":
            case "vice sports":
                return PATH_CHANNEL_SPORTS;

            case "partners":
                return PATH_CHANNEL_PARTNERS;

            case "free":
                return PATH_CHANNEL_FREE;

            case "i-d":
                return PATH_CHANNEL_ID;

            case "motherboard":
                return PATH_CHANNEL_MOTHERBOARD;

            case "munchies":
                return PATH_CHANNEL_MUNCHIES;

            case "viceland":
                return PATH_CHANNEL_VICELAND;

            case "noisey":
                return PATH_CHANNEL_NOISEY;

            case "thump":
                return PATH_CHANNEL_THUMP;

            case "broadly":
                return PATH_CHANNEL_BROADLY;

            case "amuse":
                return PATH_CHANNEL_AMUSE;

            case "impact":
                return PATH_CHANNEL_IMPACT;

            case "waypoint":
                return PATH_CHANNEL_WAYPOINT;

            case "creators":
            case "creators project":
                return PATH_CHANNEL_CREATORS;

            case "tonic":
                return PATH_CHANNEL_TONIC;

            // Any unlisted channel, including an empty string, falls back to "main".
            default:
                return PATH_MAIN;
        }
    }

    /**
     * Two-step builder: requestAd fills every field from AdsManager's helpers, and build turns
     * them into a new PublisherAdView on each call.
     */
    public static class AdViewBuilder {
        Context context;
        String adUnitPath;
        AdSize[] adSizes;
        /**
         * -1 means no position was given; build then leaves the numeric suffix off the view tag.
         */
        int position = -1;
        /**
         * View alpha runs from 0 to 1, so as an int only 0 (transparent) and 1 (opaque) are whole
         * values in that range.
         */
        int alpha = 1;

        /**
         * Works out the ad unit path and sizes right away, so any preference or tablet change
         * after this call is not seen by build.
         */
        public AdViewBuilder requestAd(Context context, String activityClassName, String fragmentClassName,
                                       int type, boolean useSmallSize, int alpha, int position) {
            this.context = context;
            this.position = position;
            adUnitPath = AdsManager.getAdUnitPath(activityClassName, fragmentClassName, type);
            adSizes = AdsManager.getAdSizes(useSmallSize);
            this.alpha = alpha;
            return this;
        }

        public PublisherAdView build() {
            PublisherAdView publisherAdView = new PublisherAdView(this.context);
            // Position 3 gives the tag "PublisherAdView3"; position -1 gives just
            // "PublisherAdView", so views without a position share one tag.
            publisherAdView.setTag("PublisherAdView" + (this.position != -1 ? this.position : ""));
            // When getAdUnitPath returned "" for an unmatched screen, the view is still created,
            // with an empty ad unit id.
            publisherAdView.setAdUnitId(adUnitPath);
            publisherAdView.setAdSizes(adSizes);
            publisherAdView.setAlpha(alpha);
            return publisherAdView;
        }
    }
}
