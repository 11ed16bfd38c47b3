/*
 * Paged header with a title, a left and a right arrow, a down arrow and a spinner that stands in
 * for the right arrow. Callers drive it through setters: setAsPaged shows or hides both arrow
 * areas, setLeftState and setRightState pick arrow images from the STATE_ constants, and click
 * listeners are attached to the arrow layouts and the down arrow. All fields are bound in
 * onFinishInflate, so the setters need an instance inflated from XML.
 */
package com.torderex.news.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torderex.news.R;

/**
 * Encapsulates the behavior of the paged header views: title, left/right arrows, down arrow
 * and loading spinner. Uses xml styling to lay itself out.
 */
public class PagedHeaderView extends RelativeLayout {

    /**
     * Public so callers can reach the child views directly as well as through the getters.
     */
    @InjectView(R.id.text)
    public TextView mTitle;
    @InjectView(R.id.last)
    public ImageView mLastButton;
    @InjectView(R.id.next)
    public ImageView mNextButton;
    @InjectView(R.id.last_button_layout)
    public RelativeLayout mLastButtonLayout;
    @InjectView(R.id.next_button_layout)
    public RelativeLayout mNextButtonLayout;
    @InjectView(R.id.down_arrow)
    public ImageView mDownArrow;
    @InjectView(R.id.progress_bar)
    public ProgressBar mNextLoadingSpinner;

    /**
     * DONE selects a grey arrow and MORE an orange one; LOADING only has an effect on the right
     * side.
     */
    public static final int STATE_DONE = 1;
    public static final int STATE_MORE = 2;
    public static final int STATE_LOADING = 3;

    public PagedHeaderView(Context pContext) {
        super(pContext);
    }

    public PagedHeaderView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public PagedHeaderView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    /**
     * Toggle visibility of left and right arrow. Used to prevent a view from displaying arrows
     * if the dataset isn't paged.
     */
    public void setAsPaged(boolean pIsPaged) {
        int visibility;
        if (pIsPaged) {
            visibility = VISIBLE;
        } else {
            // INVISIBLE, not GONE, so the hidden arrow areas still take up their space in the
            // layout.
            visibility = INVISIBLE;
        }
        mLastButtonLayout.setVisibility(visibility);
        mNextButtonLayout.setVisibility(visibility);
    }

    public void setDownArrowVisibility(boolean pHadMoreContent, boolean pKeepArrowDown) {
        // Both flags must be true; for example (true, false) or (false, true) hides the arrow.
        int newVisibility = (pHadMoreContent && pKeepArrowDown) ? VISIBLE : INVISIBLE;
        mDownArrow.setVisibility(newVisibility);
    }

    public void setDownArrowOnClickListener(View.OnClickListener pNewListener) {
        mDownArrow.setOnClickListener(pNewListener);
    }

    /**
     * STATE_LOADING and any other value fall through without a case, leaving the left image
     * unchanged.
     */
    public void setLeftState(int pNewState) {
        switch (pNewState) {
            case STATE_DONE:
                mLastButton.setImageResource(R.drawable.prev_arrow_grey);
                break;
            case STATE_MORE:
                mLastButton.setImageResource(R.drawable.prev_arrow_orange);
                break;
        }
    }

    /**
     * DONE and MORE also hide the spinner and show the button again, which undoes a previous
     * LOADING. LOADING leaves the button's image as it was, so the next DONE or MORE sets it.
     * Other values change nothing.
     */
    public void setRightState(int pNewState) {
        switch (pNewState) {
            case STATE_DONE:
                mNextButton.setImageResource(R.drawable.next_arrow_grey);
                mNextLoadingSpinner.setVisibility(GONE);
                mNextButton.setVisibility(VISIBLE);
                break;
            case STATE_MORE:
                mNextButton.setImageResource(R.drawable.next_arrow_orange);
                mNextLoadingSpinner.setVisibility(GONE);
                mNextButton.setVisibility(VISIBLE);
                break;
            case STATE_LOADING:
                mNextButton.setVisibility(GONE);
                mNextLoadingSpinner.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Sets a new click listener to handle events on the left arrow button.
     */
    public void setLeftOnClickListener(View.OnClickListener pNewListener) {
        // The listener goes on the enclosing layout, so a tap anywhere in the arrow area triggers
        // it, not just on the image.
        mLastButtonLayout.setOnClickListener(pNewListener);
    }

    /**
     * Sets a new click listener to handle events on the right arrow button.
     */
    public void setRightOnClickListener(View.OnClickListener pNewListener) {
        mNextButtonLayout.setOnClickListener(pNewListener);
    }

    public void setHeaderTitle(String pTitle) {
        mTitle.setText(pTitle);
    }

    /**
     * Takes a string resource id; this overload is picked when an int such as an R.string value is
     * passed.
     */
    public void setHeaderTitle(int pStringResId) {
        mTitle.setText(pStringResId);
    }

    /**
     * The getters hand out the bound child views themselves, so changes made through them show in
     * the header.
     */
    public ImageView getDownArrow() {
        return mDownArrow;
    }

    public ImageView getLeftArrow() {
        return mLastButton;
    }

    public ImageView getRightArrow() {
        return mNextButton;
    }

    public ProgressBar getProgressSpinner() {
        return mNextLoadingSpinner;
    }

}
