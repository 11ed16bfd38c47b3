/*
 * Holds the string keys for a global preferences store: its name, a safe-for-work flag, and on/off
 * switches and URLs for sponsored videos and articles.
 */
package com.torderex.news.preferences;

public class GlobalPreferences {
    public static String GLOBAL_PREFERENCES = "global";
    public static String SFW_MODE_ENABLED = "sfw";

    public static String SPONSORSHIP_VIDEO_ENABLED = "sponsorship_video_enabled";
    public static String SPONSORSHIP_VIDEO_URL = "sponsorship_video_url";

    public static String SPONSORSHIP_ARTICLE_ENABLED = "sponsorship_article_enabled";
    public static String SPONSORSHIP_ARTICLE_URL = "sponsorship_article_url";
}
