package com.torderex.news.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torderex.news.R;

/**
 * Wraps a ViewPager and a progress bar. ButterKnife binds both fields in onFinishInflate, so they
 * stay null until inflation finishes. setAdapter and setLoading must not be called before that.
 */
public class ViceViewPager extends RelativeLayout {

    @InjectView(R.id.view_pager) public ViewPager mViewPager;

    @InjectView(R.id.progress_bar) ProgressBar mLoader;

    private PagedHeaderView mPagedHeaderView;

    /**
     * Read only when the pager is on its last page, where it decides the right button state.
     * Setting it alone does not redraw the buttons.
     */
    private boolean mLoaderLocked;

    private Context mContext;

    public ViceViewPager(Context context) {
        super(context);
        mContext = context;
    }

    public ViceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to wait until inflation is done, because the child views looked up by id
        // exist only from this point.
        ButterKnife.inject(this, this);
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
    }

    public void setLoading(boolean isLoading) {
        if (isLoading) {
            mLoader.setVisibility(VISIBLE);
        } else {
            mLoader.setVisibility(GONE);
        }
    }

    /**
     * Connects the header's buttons to page moves and updates their states on every page
     * selection. This replaces any page change listener already on the inner pager. The states are
     * not set here, so call setLeftRightInitialState afterwards.
     */
    public void linkPagerHeader(PagedHeaderView pagedHeaderView) {
        mPagedHeaderView = pagedHeaderView;

        // configure on click listeners
        final ViceViewPager pager = this;

        mPagedHeaderView.setLeftOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                pager.movePrevious();
            }
        });

        mPagedHeaderView.setRightOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                pager.moveNext();
            }
        });

        // configure on page change listener..
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override public void onPageSelected(int position) {
                setButtonState(position);
            }

            @Override public void onPageScrollStateChanged(int state) {}
        });


    }

    public void setLeftRightInitialState() {
        setButtonState(mViewPager.getCurrentItem());
    }

    /**
     * Does nothing until a header is linked, and it needs an adapter because it reads getCount.
     * Left button: STATE_DONE on the first page, STATE_MORE elsewhere. Right button: STATE_MORE
     * before the last page, and on the last page STATE_DONE if the loader is locked or
     * STATE_LOADING if not. With 5 pages, position 4 is the last.
     * With an empty adapter the last index is -1, so position 0 counts as the last page.
     */
    private void setButtonState(int position) {
        // the left button state depends on whether we're on the first page
        if (mPagedHeaderView != null) {
            if (position <= 0) {
                mPagedHeaderView.setLeftState(PagedHeaderView.STATE_DONE);
            } else {
                mPagedHeaderView.setLeftState(PagedHeaderView.STATE_MORE);
            }

            // the right button state depends on being on the last page and on the loader lock
            if (position >= mViewPager.getAdapter().getCount() - 1 && mLoaderLocked) {
                mPagedHeaderView.setRightState(PagedHeaderView.STATE_DONE);
            } else if (position >= mViewPager.getAdapter().getCount() - 1) {
                mPagedHeaderView.setRightState(PagedHeaderView.STATE_LOADING);
            } else {
                mPagedHeaderView.setRightState(PagedHeaderView.STATE_MORE);
            }
        }
    }

    public void setLoaderLocked(boolean loaderLocked) {
        mLoaderLocked = loaderLocked;
    }

    /**
     * Sets the lock and recomputes the states in one step, unlike setLoaderLocked.
     */
    public void refreshButtonState(int position, boolean loaderLocked) {
        mLoaderLocked = loaderLocked;
        setButtonState(position);
    }

    public void moveNext() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    public void movePrevious() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }
}
