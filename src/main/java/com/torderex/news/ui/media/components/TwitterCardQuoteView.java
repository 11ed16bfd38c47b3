/*
 * Adds no behaviour to TextView. Both constructors pass straight through, and the AttributeSet one
 * serves inflation from XML.
 */
package com.torderex.news.ui.media.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a tweet in a TwitterCardView.
 */
public class TwitterCardQuoteView extends TextView {

    public TwitterCardQuoteView(Context context) {
        super(context);
    }

    public TwitterCardQuoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
