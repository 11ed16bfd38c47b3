/*
 * Turns taps on URL spans in a TextView into navigation from the host activity. onTouchEvent finds
 * the span under a lifted finger and passes its URL to handleURL, which tries the site's article
 * path, then its video path, each opening an in-app content screen, and otherwise hands the URL to
 * any app that can view it. Each instance holds the activity it was built with, used both to start
 * screens and to read that screen's toolbar title.
 */
package com.torderex.news.parsing;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.torderex.news.ui.main.ArticleContentActivity;
import com.torderex.news.ui.main.VideoContentActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViceLinkMovementMethod extends LinkMovementMethod {
    private FragmentActivity mActivity;

    /**
     * Builds a new instance on every call rather than sharing one, since each instance is tied to
     * the activity passed in.
     */
    public static ViceLinkMovementMethod getInstance(FragmentActivity activity) {
        return new ViceLinkMovementMethod(activity);
    }

    private ViceLinkMovementMethod(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = true;
        int action = event.getAction();

        // Only a finger lift opens a link; every other action, and a lift that lands on no URL
        // span, goes to the parent method.
        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch from view coordinates to layout coordinates: padding is removed
            // and the scroll offset added, so a tap on a scrolled view still maps to the right
            // character.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width query returns the spans covering that character offset; when several
            // overlap, only the first is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {
                String url = link[0].getURL();

                handleURL(url);
                // Returns true without calling the parent, so the parent's own link handling does
                // not also fire for this tap.
                return handled;
            }
        }
        handled = super.onTouchEvent(widget, buffer, event);
        return handled;
    }

    public void handleURL(String url) {
        // Any URL starting with http, which includes https, is checked against the in-app paths
        // first; any other scheme goes straight to the system viewer.
        if (url.startsWith("http")) {
            handleLink(url);
        }
        else {
            handleGeneral(url);
        }
    }

    private void handleLink(String url) {
        if (!handleArticle(url)) {
            if (!handleVideo(url)) {
                handleGeneral(url);
            }
        }
    }

    /**
     * Returns true and opens ArticleContentActivity when the URL contains the article path; group
     * 1 takes everything after it as the slug, so a URL ending in /article/some-story gives
     * some-story.
     */
    private boolean handleArticle(String url) {
        boolean handled = false;
        String regex = ".*//news.torderex.com/article/(.*)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            String articleSlug = matcher.group(1);
            Intent pushIntent = new Intent(mActivity, ArticleContentActivity.class);
            // The current toolbar title is carried forward only when the host is exactly one of
            // the two content activities; a subclass or any other activity sends no title.
            if (mActivity.getClass() == ArticleContentActivity.class) {
                pushIntent.putExtra("toolbarTitle", ((ArticleContentActivity)mActivity).getToolbarTitle());
            } else if (mActivity.getClass() == VideoContentActivity.class) {
                pushIntent.putExtra("toolbarTitle", ((VideoContentActivity)mActivity).getToolbarTitle());
            }
            pushIntent.putExtra("contentType", true);
            pushIntent.putExtra("contentId", articleSlug);
            mActivity.startActivityForResult(pushIntent, 0);
            handled = true;
        }
        return handled;
    }

    /**
     * Same flow as handleArticle but for the video path, opening VideoContentActivity with the
     * captured slug.
     */
    private boolean handleVideo(String url) {
        boolean handled = false;
        String regex = ".*//news.torderex.com/video/(.*)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find())
        {
            String videoSlug = matcher.group(1);
            Intent pushIntent = new Intent(mActivity, VideoContentActivity.class);
            if (mActivity.getClass() == ArticleContentActivity.class) {
                pushIntent.putExtra("toolbarTitle", ((ArticleContentActivity)mActivity).getToolbarTitle());
            } else if (mActivity.getClass() == VideoContentActivity.class) {
                pushIntent.putExtra("toolbarTitle", ((VideoContentActivity)mActivity).getToolbarTitle());
            }
            pushIntent.putExtra("contentType", true);
            pushIntent.putExtra("contentId", videoSlug);
            mActivity.startActivityForResult(pushIntent, 0);
            handled = true;
        }
        return handled;
    }

    /**
     * Implicit view intent; startActivity throws ActivityNotFoundException if no installed app can
     * handle the URI.
     */
    private void handleGeneral(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mActivity.startActivity(intent);
    }
}
