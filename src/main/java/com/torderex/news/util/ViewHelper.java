/*
 * Static helpers for screen metrics, dp and pixel conversion, and small view tasks: the cast intro
 * overlay, link spans without underlines, placing a view on top of a frame's content, and system
 * bar sizes. They keep no state; each call reads what it needs from the context or views it is
 * given.
 */
package com.torderex.news.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torderex.news.R;

public class ViewHelper {

    public static int dpToPx(int dp, Context context) {
        // Rounds to the nearest pixel. For example, 10dp at density 1.5 gives 15px, and 11dp gives
        // 16.5, which rounds to 17px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(int px, Context context) {
        // The reverse of dpToPx, also rounded. For example, 45px at density 3.0 gives 15dp, and
        // 50px gives 16.67, which rounds to 17dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        // Width in pixels for the current orientation, so it changes when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screens at least 600dp wide on their shorter side count as tablets.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Lays an overlay that introduces the cast button over the whole of parent; a tap removes it.
     */
    public static void showCastIntro(Context context, final ViewGroup parent) {
        final TextView overlay = new TextView(context);
        // The fixed id lets other code find the overlay in parent.
        overlay.setId(R.id.cast_intro);
        overlay.setText(R.string.cast_intro);
        overlay.setTextColor(Color.WHITE);
        // A plain float size is read as sp, so it follows the user's font scale.
        overlay.setTextSize(20);
        overlay.setGravity(Gravity.CENTER);
        // Alpha 0xcc is 204 of 255, so the black backing is about 80% opaque and the screen shows
        // faintly through.
        overlay.setBackgroundColor(Color.argb(0xcc, 0, 0, 0));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(overlay);
            }
        });
        // Added as the last child so it draws over the siblings already in parent.
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Keeps the links of text but draws them without underlines.
     */
    public static Spannable removeUnderlines(Spannable text) {
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            // Start and end are read before removal, because a removed span no longer has a
            // position (getSpanStart would return -1).
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            // The replacement keeps the same URL and range, so taps still open the link; only the
            // draw state changes. Flags 0 gives the default span behaviour.
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setUnderlineText(false);
                }
            }, start, end, 0);
        }
        // The same object is returned, changed in place.
        return text;
    }

    /**
     * Inflates layout at the top of frame, topOffset pixels down, and pads below so that it starts
     * under the new view.
     */
    public static View attachAboveView(int layout, FrameLayout frame, View below, int topOffset) {
        View view = LayoutInflater.from(frame.getContext()).inflate(layout, frame, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        params.topMargin = topOffset;
        frame.addView(view, params);
        // The view is not laid out yet, so it is measured now at the frame's exact width to learn
        // its height. Before the frame's own layout, getWidth is 0 and the height is measured for
        // a zero width.
        view.measure(View.MeasureSpec.makeMeasureSpec(frame.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Example: topOffset 24 and a measured height of 56 give below a top padding of 80. Its
        // other paddings are kept.
        below.setPadding(below.getPaddingLeft(), topOffset + view.getMeasuredHeight(), below.getPaddingRight(),
                below.getPaddingBottom());
        return view;
    }

    public static int getStatusBarHeight(Activity activity) {
        return getSystemDimension(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimension(activity, "navigation_bar_height");
    }

    private static int getSystemDimension(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the result is then
        // 0 px.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
