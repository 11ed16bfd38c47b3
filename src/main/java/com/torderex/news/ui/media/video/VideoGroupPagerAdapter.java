/*
 * Backs a pager with one TopicListView per Content in mData; a tap opens the item through
 * ListItemClickHelper. requestNextData turns on the pager's loading state and then calls the
 * subclass's loadNextData. It runs from the constructor when mData starts empty, and again
 * whenever the page for the last item is built. refreshButtonState lets subclasses update the
 * pager's buttons from any thread.
 */
package com.torderex.news.ui.media.video;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torderex.news.R;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.ui.topiclist.TopicListView;
import com.torderex.news.ui.widget.ViceViewPager;
import com.torderex.news.util.ListItemClickHelper;

import java.util.ArrayList;

/**
 * Pages of videos in a ViceViewPager. The next page of data is asked for when the last video is
 * shown.
 */
public abstract class VideoGroupPagerAdapter extends PagerAdapter {

    protected FragmentActivity mActivity;
    protected ViceViewPager mViewPager;
    protected ArrayList<Content> mData;
    protected int mCurrentLoaderPage;

    public VideoGroupPagerAdapter(FragmentActivity activity, ViceViewPager viewPager, ArrayList<Content> data) {
        mActivity = activity;
        mViewPager = viewPager;
        mData = data;
        // With no data there are no pages, so instantiateItem would never reach the last position;
        // the first request must be made here.
        if (mData.isEmpty()) {
            requestNextData();
        }
    }

    protected abstract void loadNextData();

    public abstract void onFragmentDestroyed();

    /**
     * @param loaderLocked true when no more data will come, which disables the next button on the
     *                     last page
     */
    protected void refreshButtonState(final boolean loaderLocked) {
        // Posted to the UI thread so subclasses can call it from whatever thread their data
        // arrives on.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the inner pager's current page, so the button state matches the page on
                // screen.
                mViewPager.refreshButtonState(mViewPager.mViewPager.getCurrentItem(), loaderLocked);
            }
        });
    }

    private void requestNextData() {
        mViewPager.setLoading(true);
        loadNextData();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Content content = mData.get(position);
        TopicListView view = (TopicListView) LayoutInflater.from(mActivity)
                .inflate(R.layout.item_section_media, container, false);
        view.setTitle(content.title());
        view.setImage(content.image());
        view.setDescription(content.description());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListItemClickHelper.onItemClick(mActivity, content);
            }
        });
        container.addView(view);
        // Fires each time the last page is built, including when it is rebuilt after destroyItem,
        // so the same request can repeat. Pagers also build pages next to the current one before
        // they are shown. Example: with 5 items, building position 4 asks for more.
        if (position == mData.size() - 1) {
            requestNextData();
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Matches instantiateItem, which returned the view as the page object.
        container.removeView((View) object);
    }
}
