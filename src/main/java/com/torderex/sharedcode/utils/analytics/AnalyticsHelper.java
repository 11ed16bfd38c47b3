/*
 * Turns scroll positions into one-time milestone analytics events at 25, 50, 75 and 100 percent.
 * It also derives the screen-name, provider and deep-link strings used in analytics payloads. Each
 * handleScrollDepthEvent overload reduces its input to a whole percent and passes it, with the
 * caller's last reported milestone, to getTrackingPercent. That method decides whether to fire
 * triggerScrollDepthEvent and returns the milestone the caller must store and pass back on its
 * next call.
 */
package com.torderex.sharedcode.utils.analytics;

import android.content.Intent;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.torderex.sharedcode.database.models.Channel;
import com.torderex.sharedcode.utils.auth.ap.delegates.AdobePassDelegate;

public class AnalyticsHelper {


    /**
     * The scrollable distance is the first child's height minus the viewport height. For example,
     * a child of 3000 in a view of 1000 gives 2000, and scrollY 1000 then rounds to 50. A zero
     * distance returns percentScrolled unchanged, without tracking.
     */
    public static int handleScrollDepthEvent(NestedScrollView nestedScrollView, int scrollY, int percentScrolled, String eventName, AnalyticsDataBuilder attributes) {
        float totalScrollHeight = nestedScrollView.getChildAt(0).getHeight() - nestedScrollView.getHeight();
        if (totalScrollHeight != 0) {

            int percentScroll = (int) Math.round(((double) scrollY / totalScrollHeight)
                    * 100.0);
            return getTrackingPercent(eventName, percentScroll, percentScrolled, attributes);
        }

        return percentScrolled;
    }

    /**
     * The percent is offset × 100 / (range − extent); offset 900, extent 1000 and range 2800 give
     * 50. If range equals extent, the float division yields Infinity or NaN, which Math.round
     * turns into Integer.MAX_VALUE or 0, and no milestone fires.
     */
    public static int handleScrollDepthEvent(RecyclerView recyclerView, int percentScrolled, String eventName, AnalyticsDataBuilder attributes) {
        int verticalScrollOffset;
        int verticalScrollExtent;
        int verticalScrollRange;

        verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
        verticalScrollExtent  = recyclerView.computeVerticalScrollExtent();
        verticalScrollRange  = recyclerView.computeVerticalScrollRange();

        int percentScroll = Math.round(verticalScrollOffset * 100.0F / (verticalScrollRange - verticalScrollExtent));
        return getTrackingPercent(eventName, percentScroll, percentScrolled, attributes);
    }

    /**
     * For callers that compute their own percentage, which goes straight to the milestone check.
     */
    public static int handleScrollDepthEvent(String eventName,int maxScrolledPercentage,int percentScrolled, AnalyticsDataBuilder attributes) {
        return getTrackingPercent(eventName, maxScrolledPercentage, percentScrolled, attributes);
    }

    /**
     * percentScrolled is the last reported milestone. Only the bands 25–29, 50–54, 75–79 and 90 or
     * more count, and the top band reports 100. A jump from 20 to 60 fires nothing. With a
     * previous value of 50, a current value of 77 fires 75 and returns 75, and a later 78 returns
     * 75 with no event.
     */
    private static int getTrackingPercent(String eventName,int percentScroll,int percentScrolled,AnalyticsDataBuilder builder) {
        int percentageTrack = 100;
        int enableEventTrack = 1;
        // Values over 100 become 1, which lies in no band, so they fire no event.
        if (percentScroll > 100){
            percentScroll = 1;
        }

        if (percentScroll >= 25 && percentScroll < 30) {
            if (percentScrolled < 25) {
                percentageTrack = 25;
            } else {
                percentageTrack = 0;
                enableEventTrack = 0;
            }
        }else if (percentScroll >= 50 && percentScroll < 55) {
            if (percentScrolled < 50) {
                percentageTrack = 50;
            } else {
                percentageTrack = 0;
                enableEventTrack = 0;
            }
        }else if (percentScroll >= 75 && percentScroll < 80) {
            if (percentScrolled < 75) {
                percentageTrack = 75;
            } else {
                percentageTrack = 0;
                enableEventTrack = 0;
            }
        }else if (percentScroll >= 90) {
            if (percentScrolled < 90) {
                percentageTrack = 100;
            } else {
                percentageTrack = 0;
                enableEventTrack = 0;
            }
        }else {
            percentageTrack = 0;
            enableEventTrack = 0;
        }

        // If percentScroll not in above region then enableEventTrack is zero which depicted percentageTracking also set 0.

        if (enableEventTrack != 0) {
            triggerScrollDepthEvent(eventName,percentageTrack, builder);
            percentScrolled = percentageTrack;
        }

        return percentScrolled;
    }

    /**
     * Replaces {scroll_depth} in the event name with the depth, e.g. 75. It writes the same number
     * into the caller's builder as label and value before building, and that builder is reused for
     * every event.
     */
    private static void triggerScrollDepthEvent(String event,int scrollDepth, AnalyticsDataBuilder attributes){
        AnalyticsManager.getInstance().trackEvent(event.replace("{scroll_depth}",String.valueOf(scrollDepth)),attributes.setLabel(String.valueOf(scrollDepth)).setValue(String.valueOf(scrollDepth)).build());
    }

    /**
     * The tag is upper-cased first, so it must not be null, and matching ignores case. In this
     * branch the LATEST names depend on page 0, 1 or 2, and the popular tags use only pages 1 and
     * 2. Any other page leaves the empty string.
     */
    public static String getScreenNameFromTag(String tag, int page, boolean isWatchOnly, String channelName) {

        String screenName = "";
        if (!isWatchOnly) {
            switch (tag.toUpperCase()) {
                case "LATEST":
                    if (page == 0) {
                        screenName = "VICE News - Latest Screen";
                    } else if (page == 1) {
                        screenName = "Read Section - Latest";
                    } else if (page == 2) {
                        screenName = "Watch Section - Latest";
                    }
                    break;

                case "POPULAR":
                case "POPULARREAD":
                    if (page == 1) {
                        screenName = "Read Section - Popular";
                    } else if (page == 2) {
                        screenName = "Watch Section - Popular";
                    }

                    break;
                case "SHOWS":
                    screenName = "VICE News - All Shows";
                    break;
                case "VICE TV":
                    screenName = "Watch Section - VICE TV";
                    break;
                default:
                    if (page == 1) {
                        screenName = "Read Section - Latest";
                    } else {
                        screenName = "Watch Section - Latest";
                    }
                    break;
            }
        } else {
            // A non-empty channelName replaces {channel_name}. Tags other than the three listed
            // return "".
            switch (tag.toUpperCase()) {
                case "READ":
                    if (channelName != null && !channelName.isEmpty()) {
                        screenName = "Channel - {channel_name} - Read".replace("{channel_name}", channelName);
                    } else {
                        screenName = "Topic - Read";
                    }
                    break;

                case "WATCH":
                    if (channelName != null && !channelName.isEmpty()) {
                        screenName = "Channel - {channel_name} - Watch".replace("{channel_name}", channelName);
                    } else {
                        screenName = "Topic - Watch";
                    }
                    break;

                case "VICE TV":
                    screenName = "Channel - VICE TV";
                    break;
            }
        }

        return screenName;
    }

    /**
     * Returns the provider's name only when the delegate singleton exists, reports being initiated
     * and has a provider. Otherwise it returns "none".
     */
    public static String getProvider() {
        if (AdobePassDelegate.getInstance() != null && AdobePassDelegate.getInstance().isInitiated()
                && AdobePassDelegate.getInstance().getProvider() != null) {
            return AdobePassDelegate.getInstance().getProvider().getName();
        } else {
            return "none";
        }
    }

    /**
     * Here a true isWatchOnly gives the Topic names, and false substitutes channel.name, so
     * channel must be non-null in that case.
     */
    public static String getScreenNameFromTag(String tag, boolean isWatchOnly, Channel channel) {

        String screenName = "";
        switch (tag.toUpperCase()) {
            case "READ":
                if (isWatchOnly) {
                    screenName = "Topic - Read";
                } else {
                    screenName = "Channel - {channel_name} - Read".replace("{channel_name}", channel.name);
                }
                break;

            case "WATCH":
                if (isWatchOnly) {
                    screenName = "Topic - Watch";
                } else {
                    screenName = "Channel - {channel_name} - Watch".replace("{channel_name}", channel.name);
                }
                break;

            case "VICE TV":
                screenName = "Channel - VICE TV";
                break;
            default:
                screenName = "";
                break;

        }
        return screenName;
    }

    /**
     * Method to get the deeplink url from intent.
     */
    public static String getDeepLinkUrl(Intent intent) {

        // Falls back to "none" when the intent is null or has no deepLinkUrl string extra.
        if (intent != null && intent.getStringExtra("deepLinkUrl") != null) {
            return intent.getStringExtra("deepLinkUrl");
        }
        return "none";
    }

    /**
     * Method to get the preshow time left value.
     */
    public static String getPreShowTimeLeft() {
        return "";
    }
}
