/*
 * Represents one navigation drawer entry and decides which fragment it opens, based on an intent
 * code. Building an item with INTENT_LATEST_VIDEO starts a cache-preferred, retrying load of the
 * newest video. success stores that video unless notifyFragmentDestroyed was called first, and
 * failedAttempt keeps retrying until then. getFragment uses the stored video to decide whether a
 * latest-video item can open at all. getIntent turns a raw id and url into an intent code, and
 * compareTo sorts items by drawer position.
 */
package com.torderex.news.ui.drawer;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.ralvofen.cream.loaders.retry.single.RetrySingleLoader;
import com.ralvofen.cream.loaders.retry.single.RetrySingleLoaderCallback;
import com.ralvofen.cream.strategies.CachePreferred;
import com.ralvofen.cream.strategies.generic.CacheStrategy;
import com.torderex.news.cache.loaders.LatestVideoLoader;
import com.torderex.news.net.api.responses.Base;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.content.Video;
import com.torderex.news.ui.base.BaseListFragment;
import com.torderex.news.ui.home.featured.FeaturedFragment;
import com.torderex.news.ui.home.inthenews.InTheNewsFragment;

import java.io.Serializable;

public class DrawerItem implements RetrySingleLoaderCallback, Comparable<DrawerItem> {

    /*
     * Intents used to determine what kind of fragment a drawer item opens
     */
    public static final int INTENT_UNKNOWN = 0;
    /**
     * Intent codes stored in mIntent; getIntent only ever returns TOPIC_LIST, LATEST_VIDEO or
     * UNKNOWN, so TOP_STORIES and FEATURED must be passed straight to the constructor.
     */
    public static final int INTENT_TOPIC_LIST = 1;
    public static final int INTENT_LATEST_VIDEO = 2;
    public static final int INTENT_TOP_STORIES = 3;
    public static final int INTENT_FEATURED = 4;

    /*
     * URLs for special intents
     */
    public static final String URL_LATEST_VIDEOS = "/shows";

    /*
     * Class constants
     */
    private static final String ORDER_BY_CLAUSE = "publish_date";
    private static final int OFFSET = 0;
    private static final int VIDEOS_PER_LOAD = 1;

    /*
     * Instance variables
     */
    public boolean mFragmentDestroyed = false;

    /**
     * Chooses the branch taken in getFragment.
     */
    public int mIntent;

    public String mName, mTopicID;
    public long mID;
    public int mPosition;
    private boolean selected = false;

    private Activity mActivity;
    /**
     * Non-null only while a load is pending; success and a failure after destruction both clear
     * it, which stops further retries.
     */
    private RetrySingleLoader<Integer> mRetrySingleLoader;
    /**
     * Stays null until a load succeeds, and is never set after the item is destroyed.
     */
    private Content mNewestVideo;

    public DrawerItem(int position, String name, long ID, String topicID, int intent, Activity activity) {
        mPosition = position;
        mName = name;
        mTopicID = topicID;
        mID = ID;
        mIntent = intent;
        mActivity = activity;

        // The load starts from the constructor, so the activity passed in must already be usable
        // here.
        if (mIntent == INTENT_LATEST_VIDEO) {
            loadLatestVideo();
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Fragment getFragment() {
        BaseListFragment fragment = null;

        switch (mIntent) {
            case INTENT_LATEST_VIDEO:
                // Returns null until the newest video has loaded or when it is not a video, so
                // callers must handle a null fragment.
                if (mNewestVideo != null && mNewestVideo.isVideo()) {
                    fragment = DrawerItemListFragment.newInstance(mID, mName, true);
                } else {
                    fragment = null;
                }
                break;

            case INTENT_TOP_STORIES:
                fragment = new InTheNewsFragment();
                break;

            case INTENT_FEATURED:
                fragment = new FeaturedFragment();
                break;

            // Topic lists and INTENT_UNKNOWN both open a section list keyed by mID.
            default:
                fragment = DrawerItemListFragment.newInstance(mID, mName, true);
                break;
        }

        return fragment;
    }

    public void notifyFragmentDestroyed() {
        mFragmentDestroyed = true;
    }

    /**
     * Example: id "12" gives TOPIC_LIST; id "0" with url "\/shows" becomes "/shows" and gives
     * LATEST_VIDEO; id "0" with any other url gives UNKNOWN. A non-numeric id throws
     * NumberFormatException.
     */
    public static int getIntent(String id, String url) {
        // Strip backslashes
        url = url.replaceAll("\\\\", "");

        int intent = INTENT_UNKNOWN;

        if (Integer.parseInt(id) != 0) {
            intent = INTENT_TOPIC_LIST;
        } else {
            if (url.equals(URL_LATEST_VIDEOS)) {
                intent = INTENT_LATEST_VIDEO;
            }
        }

        return intent;
    }

    private void loadLatestVideo() {
        CacheStrategy<Integer> latestVideoStrategy = new CachePreferred<>(mActivity);
        LatestVideoLoader latestVideoLoader = new LatestVideoLoader(mActivity, latestVideoStrategy);
        mRetrySingleLoader = new RetrySingleLoader<>(latestVideoLoader);
        // This item receives the success and failedAttempt callbacks.
        mRetrySingleLoader.loadSelf(0, this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void success(Serializable content, boolean fromCache) {
        // Assumes the loader delivers a Base of videos with at least one item; only the first item
        // is kept.
        Base<Video> videos = (Base<Video>) content;
        if (!mFragmentDestroyed) {
            mNewestVideo = videos.items[0];
        }

        mRetrySingleLoader = null;
    }

    @Override
    public void failedAttempt(int attempts) {
        // Retries after each failed attempt while the item is live; once it is destroyed, the
        // loader is dropped instead.
        if (!mFragmentDestroyed && mRetrySingleLoader != null) {
            mRetrySingleLoader.retry();
        } else {
            mRetrySingleLoader = null;
        }
    }

    @Override
    public void always() {

    }

    @Override
    public int compareTo(DrawerItem o) {
        // Lower positions sort first; for example, position 2 against position 5 gives -1, and
        // equal positions compare as 0.
        if (mPosition < o.mPosition) {
            return -1;
        } else if (mPosition == o.mPosition) {
            return 0;
        } else {
            return 1;
        }
    }
}
