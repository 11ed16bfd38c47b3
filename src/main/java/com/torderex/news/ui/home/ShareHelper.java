package com.torderex.news.ui.home;

import android.app.Activity;
import android.support.v4.app.ShareCompat;
import android.text.Html;

public class ShareHelper {

    /**
     * The rfc822 MIME type narrows the chooser to apps that handle email.
     */
    private static final String TYPE_EMAIL = "message/rfc822";
    private static final String TYPE_PLAIN_TEXT = "text/plain";

    /**
     * Allows the user to share using any share choosable by the user
     * @param fromHtml - The body from the article (html)
     * @param url - The link to the article
     */
    public static void callShareChooser(Activity activity, String title, String fromHtml, String url) {
        String subject = Html.fromHtml(title).toString();
        // Formatting the Spanned with %s drops the markup. For example, body "<b>Hi</b>" and url
        // "u" give "'Hi': u".
        String text = String.format("'%s': %s", Html.fromHtml(fromHtml), url);
        callShare(activity, subject, text, TYPE_PLAIN_TEXT);
    }

    /**
     * Allows the user to share using email
     * @param fromHtml - The body from the article (html)
     * @param url - The link to the article
     */
    public static void callShareEmail(Activity activity, String title, String fromHtml, String url) {

        String subject = Html.fromHtml(title).toString();
        // The email text starts with a "Vice News" line, then a blank line, the quoted body,
        // another blank line, and the link.
        String text = String.format("Vice News\n\n'%s'\n\n%s", Html.fromHtml(fromHtml), url);
        callShare(activity, subject, text, TYPE_EMAIL);

    }

    private static void callShare(Activity activity, String subject, String text, String type) {

        // startChooser always shows the system chooser, even when only one app matches.
        ShareCompat.IntentBuilder.from(activity)
                .setType(type)
                .setSubject(subject)
                .setText(text)
                .startChooser();

    }

}
