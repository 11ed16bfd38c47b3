/*
 * Holds three recommended-item views in a row and routes each content item to one of them by slot
 * number. The child views are bound only once inflation finishes, so prepareSingleView must not be
 * called before then.
 */
package com.torderex.news.ui.media.article.recommended;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torderex.news.R;
import com.torderex.news.net.api.responses.Content;

public class RecommendedGroupView extends LinearLayout {
	/**
	 * The slot numbers that the adapter passes to prepareSingleView.
	 */
	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 3;

	@InjectView(R.id.left)
	RecommendedSingleView mLeft;

	@InjectView(R.id.center)
	RecommendedSingleView mCenter;

	@InjectView(R.id.right)
	RecommendedSingleView mRight;

	public RecommendedGroupView(Context context) {
		super(context);
	}

	public RecommendedGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecommendedGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Binds mLeft, mCenter and mRight from the inflated children; until this runs they are
		// null.
		ButterKnife.inject(this);
	}
	
	public void prepareSingleView(int type, Content content, FragmentActivity fragmentActivity) {
        // A type other than LEFT, CENTER or RIGHT matches no case and changes nothing.
        switch (type) {
            case LEFT:
                mLeft.prepareFromContent(content, fragmentActivity);
                break;
            case CENTER:
                mCenter.prepareFromContent(content, fragmentActivity);
                break;
            case RIGHT:
                mRight.prepareFromContent(content, fragmentActivity);
                break;
        }
	}

}
