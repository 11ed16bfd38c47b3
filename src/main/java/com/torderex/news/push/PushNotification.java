package com.torderex.news.push;

/**
 * A push as MainActivity receives it: the alert text, what to open ("view_video" opens a video,
 * any other action an article) and the id of the content to open.
 */
public class PushNotification {

    public String alert;
    public String action;
    public String data;

    /**
     * A push opens content only when it names both an action and a content id.
     */
    public static boolean validate(PushNotification push) {
        return push != null && isSet(push.action) && isSet(push.data);
    }

    private static boolean isSet(String value) {
        return value != null && !value.isEmpty();
    }
}
