/*
 * Header with a text, a divider and a loading spinner. setVisibility passes the header's
 * visibility on to its children, and for the spinner it also checks the loading flag kept by
 * setLoading.
 */
package com.torderex.news.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torderex.news.R;

public class RecommendedArticleHeaderView extends RelativeLayout {

    @InjectView(R.id.recommended)
    TextView mRecommendedView;
    @InjectView(R.id.progress_bar)
    ProgressBar mProgressSpinner;
    @InjectView(R.id.divider)
    View mDivider;
    /**
     * Remembers the last setLoading value so setVisibility can decide about the spinner later.
     */
    private boolean mLoading;

    public RecommendedArticleHeaderView(Context pContext) {
        super(pContext);
    }

    public RecommendedArticleHeaderView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public RecommendedArticleHeaderView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    public void setHeaderText(int pStringResource) {
        mRecommendedView.setText(pStringResource);
    }

    /**
     * The flag is stored before the spinner changes, so a later setVisibility keeps the same
     * result.
     */
    public void setLoading(boolean pLoading) {
        mLoading = pLoading;
        if (pLoading) {
            mProgressSpinner.setVisibility(VISIBLE);
        } else {
            mProgressSpinner.setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int pVisibility) {
        // For example, setVisibility(VISIBLE) with loading false shows the divider and text and
        // keeps the spinner GONE; with loading true the spinner becomes VISIBLE too.
        super.setVisibility(pVisibility);
        mDivider.setVisibility(pVisibility);
        // The spinner shows only while loading.
        mProgressSpinner.setVisibility(mLoading ? pVisibility : GONE);
        mRecommendedView.setVisibility(pVisibility);
    }
}
