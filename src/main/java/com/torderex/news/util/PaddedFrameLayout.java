package com.torderex.news.util;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 *	FrameLayout that pads its top by the height of the toolbar while the toolbar is shown,
 *	so the items are not hidden behind it.
 */
public class PaddedFrameLayout extends FrameLayout {
	private Toolbar actionBar;
	private boolean paddingEnabled = true;

	public PaddedFrameLayout(Context context) {
		this(context, null);
	}

	public PaddedFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PaddedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Setters call requestLayout because the padding is only recomputed in onMeasure.
	 */
	public void setActionBar(Toolbar actionBar) {
		this.actionBar = actionBar;

		this.requestLayout();
	}

	public void setEnablePadding(boolean enable) {
		this.paddingEnabled = enable;

		this.requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set before super.onMeasure so children are measured inside the padded area; a toolbar
		// not yet laid out reports height 0.
		this.setPadding(0, this.paddingEnabled && this.actionBar != null && this.actionBar.isShown() ? this.actionBar.getHeight() : 0, 0, 0);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
