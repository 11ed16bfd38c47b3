/*
 * Renders a piece of HTML, such as an embedded video player, inside a WebView with JavaScript on.
 * loadIFrame sets up the WebView first and then loads the markup directly as page data rather than
 * from a URL.
 */
package com.torderex.news.ui.media.components;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torderex.news.R;

public class IFrameVideoView extends RelativeLayout {

    @InjectView(R.id.webView)
    WebView webview;

    public IFrameVideoView(Context context) {
        super(context);
    }

    public IFrameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IFrameVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.inject(this);
    }

    public void loadIFrame(String iframe) {
        webview.getSettings().setJavaScriptEnabled(true);

        // Plugin state is switched on only above FROYO.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // With a WebViewClient set, pages the markup navigates to load inside this WebView instead
        // of a separate browser. The chrome client gives browser callbacks, such as JavaScript
        // dialogs, a handler.
        webview.setWebViewClient(new WebViewClient() );
        webview.setWebChromeClient(new WebChromeClient());
        // Loaded with a base URL, so '%' and '#' in the markup stay as they are.
        webview.loadDataWithBaseURL(null, iframe, "text/html", "UTF-8", null);
    }


}
