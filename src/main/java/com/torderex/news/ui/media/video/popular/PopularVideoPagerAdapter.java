/*
 * Pages through popular videos for a video pager, one page at a time, using a retrying,
 * cache-preferred loader. Each non-empty result is appended to the shared data list on the UI
 * thread. loadNextData starts a load for mCurrentLoaderPage, and success advances that counter
 * only when items arrive. failedAttempt retries only while the loader is still held.
 * mRetrySingleLoader acts as an in-flight marker: it is cleared on success, in appendData and in
 * onFragmentDestroyed.
 */
package com.torderex.news.ui.media.video.popular;

import android.support.v4.app.FragmentActivity;

import com.ralvofen.cream.loaders.retry.single.RetrySingleLoader;
import com.ralvofen.cream.loaders.retry.single.RetrySingleLoaderCallback;
import com.ralvofen.cream.strategies.CachePreferred;
import com.ralvofen.cream.strategies.generic.CacheStrategy;
import com.torderex.news.cache.loaders.PopularVideosLoader;
import com.torderex.news.net.api.responses.Base;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.component.Popular;
import com.torderex.news.net.api.responses.content.Video;
import com.torderex.news.ui.media.video.VideoGroupPagerAdapter;
import com.torderex.news.ui.widget.ViceViewPager;

import java.io.Serializable;
import java.util.ArrayList;

public class PopularVideoPagerAdapter extends VideoGroupPagerAdapter implements RetrySingleLoaderCallback {
    /**********************************************************************************************
     * Constructors
     *********************************************************************************************/
    public PopularVideoPagerAdapter(FragmentActivity activity,
                                  ViceViewPager viewPager, ArrayList<Content> data) {
        super(activity, viewPager, data);
    }

    /**********************************************************************************************
     * Fields
     *********************************************************************************************/
    private RetrySingleLoader<Integer> mRetrySingleLoader;

    /**********************************************************************************************
     * Abstract VideoGroupPagerAdapter Methods
     *********************************************************************************************/
    @Override
    protected void loadNextData() {
        // A new strategy, loader and retry wrapper are built on every call, replacing any loader
        // still held.
        CacheStrategy<Integer> cacheStrategy = new CachePreferred<Integer>(mActivity);
        PopularVideosLoader loader = new PopularVideosLoader(mActivity, cacheStrategy);
        mRetrySingleLoader = new RetrySingleLoader<Integer>(loader);
        mRetrySingleLoader.loadSelf(mCurrentLoaderPage, this);
    }

    @Override
    public void onFragmentDestroyed() {
        mRetrySingleLoader = null;
    }

    /**********************************************************************************************
     * RetrySingleLoaderCallback Methods
     *********************************************************************************************/
    @Override
    public void success(Serializable content, boolean fromCache) {
        // Cleared first, so a later failedAttempt cannot retry a load that has already succeeded.
        mRetrySingleLoader = null;

        // Unchecked cast: if the payload is of any other type, a ClassCastException is thrown
        // here.
        final Base<Popular<Video>> popularBase = (Base<Popular<Video>>) content;

        // An empty page leaves the counter unchanged and passes true to refreshButtonState. A
        // non-empty page advances mCurrentLoaderPage (for example from 1 to 2) before the append
        // is scheduled.
        if (popularBase.items.length > 0) {
            mCurrentLoaderPage++;
            // With no activity, the page counter still advances, but the items are dropped and
            // setLoading(false) is never called.
            if (mActivity != null) {
                // Onto the UI Thread
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appendData(popularBase);
                        mViewPager.setLoading(false);
                    }
                });
            }

            // Runs on the callback's thread, so it can run before the posted append does.
            refreshButtonState(false);

        } else {
            refreshButtonState(true);
        }
    }

    @Override
    public void failedAttempt(int attemptNumber) {
        if (mRetrySingleLoader != null) {
            mRetrySingleLoader.retry();
            // Each retry also passes true to refreshButtonState, the same value used for an empty
            // page.
            refreshButtonState(true);
        }
    }

    @Override
    public void always() {

    }

    /**********************************************************************************************
     * Private Methods
     *********************************************************************************************/
    private void appendData(Base<Popular<Video>> popularBase) {
        ArrayList<Content> contentArray = PopularVideosLoader.getContentArrayFromBase(popularBase);
        // If either list is null the append is skipped, but notifyDataSetChanged and the loader
        // reset still run.
        if (mData != null && contentArray != null) {
            for (Content content : contentArray) {
                mData.add(content);
            }
        }

        notifyDataSetChanged();

        mRetrySingleLoader = null;
    }
}
