/*
 * Static helpers for the networking layer, with no state of their own. They check connectivity
 * through the system ConnectivityManager, turn URLs from API payloads into usable http URLs, and
 * map channel display names to lowercase hyphenated ad-targeting slugs. getApiBaseUrl and
 * isProdEnv read the same "viceApiEnvironment" preference against the same ViceAppSettings
 * default, so both see the same environment choice. getServerTimeDelta turns a response timestamp
 * into a time estimate.
 */
package com.torderex.sharedcode.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torderex.sharedcode.application.ViceApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ApiHelper {

    /**
     * Returns whether a network connection is available or being established.
     */
    public static Boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) ViceApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives false; a network that is still connecting already counts as
        // available.
        Boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    /**
     * Null passes through as null. Otherwise an encoded "%3F" is turned back into "?", every space
     * is removed, and a scheme-relative URL starting with "//" gets "http:" in front.
     */
    public static String getURLFromApiURL(String urlString) {
        if (urlString == null) {
            return null;
        }

        // Spaces are removed before the "//" check, so input " //x" becomes "//x" first and then
        // gets the http: prefix.
        urlString = urlString.replace("%3F", "?").replace(" ", "");

        if (urlString.startsWith("//")) {
            urlString = "http:" + urlString;
        }

        return urlString;
    }

    public static String getChannelNameForAdTargeting(String channelName) {
        String encodedName;

        // Case-sensitive match on exact display names; a null name throws, since a switch on a
        // String calls its methods.
        switch (channelName) {
            case "VICE":
                encodedName = "vice";
                break;

            case "VICE News":
                encodedName = "vice-news";
                break;

            case "Motherboard":
                encodedName = "motherboard";
                break;

            case "Noisey":
                encodedName = "noisey";
                break;

            case "Creators Project":
            // Both spellings map to "the-creators-project"; through the default branch, "Creators
            // Project" alone would have become "creators-project".
            case "The Creators Project":
                encodedName = "the-creators-project";
                break;

            case "Munchies":
                encodedName = "munchies";
                break;

            case "Broadly":
                encodedName = "broadly";
                break;

            case "i-D":
                encodedName = "i-d";
                break;

            case "Thump":
                encodedName = "thump";
                break;

            case "VICELAND":
                encodedName = "viceland";
                break;

            case "VICE Sports":
                encodedName = "vice-sports";
                break;

            case "waypoint":
                encodedName = "waypoint";
                break;

            case "tonic":
                encodedName = "tonic";
                break;

            // Unlisted names get spaces turned into hyphens and are then lowercased, e.g. "Vice
            // Sports" becomes "vice-sports", the same slug as the listed "VICE Sports".
            default:
                encodedName = channelName.replace(" ", "-");
                encodedName = encodedName.toLowerCase();
                break;
        }

        return encodedName;
    }

    public static String getUserAgent() {
        return "vicenews-android/1.1.19(104)";
    }

    public static String getApiBaseUrl() {
        // The stored environment wins; the ViceAppSettings value for the given key is used only
        // when the preference has never been set.
        SharedPreferences prefs = PreferenceManager.getInstance(ViceApplication.getContext()).getPrefs();
        String defaultEnv = ViceAppSettings.getInstance().valueOf("W64rQYsqngfnDn+IHmj7Cr8we2OG5VXT2AAIpFjAHyU=");
        return prefs.getString("viceApiEnvironment", defaultEnv);
    }

    /**
     * Returns true when the selected API environment is the default (production) one.
     */
    public static boolean isProdEnv() {
        String defaultEnv = ViceAppSettings.getInstance().valueOf("W64rQYsqngfnDn+IHmj7Cr8we2OG5VXT2AAIpFjAHyU=");
        SharedPreferences prefs = PreferenceManager.getInstance(ViceApplication.getContext()).getPrefs();
        // True both when the preference is unset and when it holds exactly the default string.
        return prefs.getString("viceApiEnvironment", defaultEnv).equals(defaultEnv);
    }

    /**
     * Returns the estimated server time based on the device time and server response time.
     * @param serverTimeStamp the server timestamp in milliseconds
     * @return the the current server time in milliseconds
     */
    public static long getServerTimeDelta(long serverTimeStamp) {
        // The time zone set on the calendar does not change its millisecond value, so both
        // getTimeInMillis calls return serverTimeStamp.
        Calendar serverTime = new GregorianCalendar();
        serverTime.setTimeInMillis(serverTimeStamp);
        serverTime.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The sum reduces to the device clock: server 1000 and device 1500 give a difference of
        // 500, and 1000 + 500 returns 1500.
        long timeStampDiffMillis = System.currentTimeMillis() - serverTime.getTimeInMillis();
        return serverTime.getTimeInMillis() + timeStampDiffMillis;
    }

}
