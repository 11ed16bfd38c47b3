/*
 * Wraps a list of popular-video content for the shared pager base class. Each getAdapter call
 * builds a fresh PopularVideoPagerAdapter over a copy of mData, and fragment teardown is forwarded
 * to the most recent one.
 */
package com.torderex.news.ui.media.video.popular;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;

import com.torderex.news.R;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.util.BasePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PopularVideoBaseAdapter extends BasePagerAdapter {
    private static final String TAG = PopularVideoBaseAdapter.class.getSimpleName();

    private PopularVideoPagerAdapter mAdapter;

    public PopularVideoBaseAdapter(FragmentActivity activity, Content[] data,  PagerAttachedListener pagerAttachedListener) {
        // The array becomes a fixed-size list view. getAdapter later copies mData into a new
        // ArrayList, so appends made by the pager adapter never touch mData itself.
        this(activity, Arrays.asList(data), pagerAttachedListener);
    }

    public PopularVideoBaseAdapter(FragmentActivity activity, List data, PagerAttachedListener pagerAttachedListener) {
        super(activity, data, pagerAttachedListener);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Each call replaces mAdapter, so onFragmentDestroyed reaches only the adapter built last.
        mAdapter = new PopularVideoPagerAdapter(mActivity, mViewPager, new ArrayList<Content>(mData));

        return mAdapter;
    }

    @Override
    public void onFragmentDestroyed() {
        if (mAdapter != null) {
            mAdapter.onFragmentDestroyed();
        }
    }

    @Override
    public int[] getPagerHeight() {
        // A one-element array holding a dimension resource id, not a pixel value.
        int[] pageHeight = { R.dimen.latest_video_pager_height };
        return pageHeight;
    }
}
