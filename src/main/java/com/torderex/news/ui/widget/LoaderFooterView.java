/*
 * Footer for a list that shows either a spinner or an end-of-results text, never both. Its two
 * fields are bound in onFinishInflate, so setLoading and setEndText only work on an instance
 * inflated from XML.
 */
package com.torderex.news.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torderex.news.R;

public class LoaderFooterView extends RelativeLayout {

    private static final String TAG = LoaderFooterView.class.getSimpleName();

    @InjectView(R.id.progress_bar)
    ProgressBar mLoader;
    @InjectView(R.id.no_more_results)
    ViceTextView mNoMoreResults;

    public LoaderFooterView(Context pContext) {
        super(pContext);
    }

    public LoaderFooterView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public LoaderFooterView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view is both the target whose fields are set and the source searched for the ids.
        ButterKnife.inject(this, this);
    }

    /**
     * true shows the spinner and hides the text; false does the reverse, using GONE so the hidden
     * one takes no space.
     */
    public void setLoading(boolean pLoading) {
        if (pLoading) {
            mLoader.setVisibility(VISIBLE);
            mNoMoreResults.setVisibility(GONE);
        } else {
            mLoader.setVisibility(GONE);
            mNoMoreResults.setVisibility(VISIBLE);
        }
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setEndText(int pEndTextId) {
        mNoMoreResults.setText(pEndTextId);
    }
}
