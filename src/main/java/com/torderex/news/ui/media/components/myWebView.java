/*
 * Adds no behaviour to WebView. Both constructors pass straight through, and the AttributeSet one
 * serves inflation from XML.
 */
package com.torderex.news.ui.media.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that shows an article's body.
 */
public class myWebView extends WebView {

    public myWebView(Context context) {
        super(context);
    }

    public myWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
