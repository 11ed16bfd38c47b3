/*
 * Shows a Facebook page in an embedded WebView and sends taps to an external viewer.
 * loadFacebookUrl configures the WebView and installs two handlers: a client that scrolls the page
 * down once loading ends, and a touch listener that opens the same URL with ACTION_VIEW. It starts
 * the load last, so both handlers are in place before the page arrives.
 */
package com.torderex.news.ui.media.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torderex.news.R;
import com.torderex.news.util.ViewHelper;

public class FacebookCardView extends RelativeLayout {

    @InjectView(R.id.facebook_card)
    WebView mFacebookWebview;

    public FacebookCardView(Context context) {
        super(context);
    }

    public FacebookCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    public void loadFacebookUrl(final String facebookUrl) {

        mFacebookWebview.getSettings().setJavaScriptEnabled(true);
        mFacebookWebview.getSettings().setUseWideViewPort(true);

        // Plugin state is set only on SDK levels above FROYO.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            mFacebookWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        mFacebookWebview.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Scrolls to a vertical offset from ViewHelper.pxToDp, with one input value on
                // tablets and another on phones. This runs after every finished page load,
                // including links followed inside the view.
                if (ViewHelper.isTablet(getContext())) {
                    mFacebookWebview.scrollTo(0, ViewHelper.pxToDp(115, getContext()));
                } else {
                    mFacebookWebview.scrollTo(0, ViewHelper.pxToDp(120, getContext()));
                }
            }
        });
        mFacebookWebview.setWebChromeClient(new WebChromeClient());
        mFacebookWebview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Any gesture that ends with ACTION_UP, a tap or the end of a drag, starts the
                    // viewer for facebookUrl.
                    case MotionEvent.ACTION_UP:
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                        getContext().startActivity(browserIntent);
                }
                // Returning false lets the WebView still handle the event, so scrolling and page
                // touches keep working.
                return false;
            }
        });
        mFacebookWebview.loadUrl(facebookUrl);

    }
}
