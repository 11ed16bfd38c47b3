package com.torderex.news.ui.media.video.chromecastWidgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.widgets.IMiniController;

/**
 * The bar at the bottom of a screen that shows what the cast device is doing. It stays GONE until
 * the cast manager shows it for a connected device, and shows the device player's state as text.
 * It is built in code, so layouts only place it (id miniController).
 */
public class CustomMiniController extends LinearLayout implements IMiniController {
    private static final int PADDING_DP = 12;

    private final TextView mStatusView;

    public CustomMiniController(Context context) {
        this(context, null);
    }

    public CustomMiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.BLACK);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        mStatusView = new TextView(context);
        mStatusView.setTextColor(Color.WHITE);
        addView(mStatusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        reset();
        setVisibility(GONE);
    }

    /** Back to the empty state, with no text. Visibility is left as it is. */
    public void reset() {
        mStatusView.setText("");
    }

    @Override
    public void setPlaybackStatus(int state, int idleReason) {
        mStatusView.setText(describe(state));
    }

    private static String describe(int state) {
        switch (state) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                return "Casting";
            case MediaStatus.PLAYER_STATE_PAUSED:
                return "Paused";
            case MediaStatus.PLAYER_STATE_BUFFERING:
                return "Loading";
            default:
                return "";
        }
    }
}
