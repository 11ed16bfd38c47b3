/*
 * Loads further pages of latest videos into a video pager. loadNextData starts a retrying loader
 * with a cache-preferred strategy for page mCurrentLoaderPage, and this object receives its
 * callbacks. A non-empty page advances the counter and is appended on the UI thread; an empty page
 * only updates the button state. Failed attempts retry only while the loader reference is still
 * set, and success or fragment teardown clears it.
 */
package com.torderex.news.ui.media.video.latest;

import android.support.v4.app.FragmentActivity;

import com.ralvofen.cream.loaders.retry.single.RetrySingleLoader;
import com.ralvofen.cream.loaders.retry.single.RetrySingleLoaderCallback;
import com.ralvofen.cream.strategies.CachePreferred;
import com.ralvofen.cream.strategies.generic.CacheStrategy;
import com.torderex.news.cache.loaders.LatestVideosLoader;
import com.torderex.news.net.api.responses.Base;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.content.Video;
import com.torderex.news.ui.media.video.VideoGroupPagerAdapter;
import com.torderex.news.ui.widget.ViceViewPager;

import java.io.Serializable;
import java.util.ArrayList;

public class LatestVideoPagerAdapter extends VideoGroupPagerAdapter implements RetrySingleLoaderCallback {
    /**
     * Set only while a load is running, and its null check in failedAttempt decides whether to
     * retry.
     */
    private RetrySingleLoader<Integer> mRetrySingleLoader;

    public LatestVideoPagerAdapter(FragmentActivity activity, ViceViewPager pager, ArrayList<Content> data) {
        super(activity, pager, data);
    }

    @Override
    protected void loadNextData() {
        CacheStrategy<Integer> cacheStrategy = new CachePreferred<>(mActivity);
        LatestVideosLoader loader = new LatestVideosLoader(mActivity, cacheStrategy);
        mRetrySingleLoader = new RetrySingleLoader<>(loader);
        // Results come back through success and failedAttempt on this object.
        mRetrySingleLoader.loadSelf(mCurrentLoaderPage, this);
    }

    @Override
    public void onFragmentDestroyed() {
        mRetrySingleLoader = null;
    }

    @Override
    public void success(Serializable content, boolean fromCache) {
        // Clearing first means a failedAttempt arriving afterwards will not retry.
        mRetrySingleLoader = null;

        // The cast assumes the loader delivers Base<Video>.
        @SuppressWarnings("unchecked") final Base<Video> videoBase = (Base<Video>) content;

        // An empty page means there is nothing more to load
        if (videoBase.items.length > 0) {
            // The counter moves before the items are posted, so after page 1 returns 10 items, the
            // next load asks for page 2.
            mCurrentLoaderPage++;
            // Items are appended only when there is an activity to post to the UI thread.
            if (null != mActivity) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appendData(videoBase.items);
                        mViewPager.setLoading(false);
                    }
                });
            }
            refreshButtonState(false);
        } else {
            refreshButtonState(true);
        }
    }

    @Override
    public void failedAttempt(int attemptNumber) {
        if (mRetrySingleLoader != null) {
            mRetrySingleLoader.retry();
            // Each retry sets the same button state as an empty page.
            refreshButtonState(true);
        }
    }

    @Override
    public void always() {
    }

    private void appendData(final Content[] contentArray) {
        // With null input nothing is added, but listeners are still notified.
        if (mData!= null && contentArray != null) {
            for (Content content : contentArray) {
                mData.add(content);
            }
        }
        notifyDataSetChanged();
    }
}
