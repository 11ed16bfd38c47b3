/*
 * Feeds a list of content items to a video pager. Each getAdapter call builds a new
 * LatestVideoPagerAdapter over a copy of the data and remembers it, so fragment teardown can be
 * passed on to it. It reports a single pager height as a dimension resource.
 */
package com.torderex.news.ui.media.video.latest;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;

import com.torderex.news.R;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.util.BasePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LatestVideoBaseAdapter extends BasePagerAdapter {

    private static final String TAG = LatestVideoBaseAdapter.class.getSimpleName();

    private LatestVideoPagerAdapter mAdapter;

    public LatestVideoBaseAdapter(FragmentActivity activity, Content[] data, PagerAttachedListener listener) {
        // Arrays.asList gives a fixed-size view of the array, which is acceptable here because
        // getAdapter hands the pager its own ArrayList copy to grow.
        this(activity, Arrays.asList(data), listener);
    }

    public LatestVideoBaseAdapter(FragmentActivity activity, List data, PagerAttachedListener listener) {
        super(activity, data, listener);
    }

    @Override
    public PagerAdapter getAdapter() {
        // The copy lets the pager append loaded pages without changing this object's list; every
        // call replaces the remembered adapter.
        mAdapter = new LatestVideoPagerAdapter(mActivity, mViewPager, new ArrayList<Content>(mData));
        return mAdapter;
    }

    @Override
    public void onFragmentDestroyed() {
        // getAdapter may not have run yet, leaving no adapter to notify.
        if (null != mAdapter) {
            mAdapter.onFragmentDestroyed();
        }
    }

    @Override
    public int[] getPagerHeight() {
        // Holds a resource id, not a pixel size, and only one pager is described.
        int[] pageHeight = {R.dimen.latest_video_pager_height};
        return pageHeight;
    }
}
