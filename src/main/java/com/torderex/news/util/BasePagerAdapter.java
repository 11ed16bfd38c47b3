/*
 * Shows one list row holding a ViceViewPager. getView inflates the pager on the first call, gives
 * it the subclass's PagerAdapter and sizes it from getPagerHeight. It then reports it through
 * PagerAttachedListener. Later calls return the same view and ignore any recycled view.
 */
package com.torderex.news.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.torderex.news.R;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.ui.widget.ViceViewPager;

import java.util.Arrays;
import java.util.List;

/**
 * Base adapter that creats a single item and assigns a viewpager to that item.
 * Subclasses create the viewpager adapter.
 */
public abstract class BasePagerAdapter extends BaseAdapter {

    private static final String TAG = BasePagerAdapter.class.getSimpleName();

    protected final FragmentActivity mActivity;

    protected final LayoutInflater mInflater;

    protected ViceViewPager mViewPager;

    protected final List<Content> mData;

    protected PagerAttachedListener mPagerAttachedListener;

    public BasePagerAdapter(FragmentActivity activity, Content[] data, PagerAttachedListener pagerAttachedListener) {
        // Arrays.asList gives a fixed-size list backed by the array, so the array's contents stay
        // shared.
        this(activity, Arrays.asList(data), pagerAttachedListener);
    }

    public BasePagerAdapter(FragmentActivity activity, List data, PagerAttachedListener pagerAttachedListener) {
        mPagerAttachedListener = pagerAttachedListener;
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        // The list reference is stored as given, not copied.
        mData = data;
    }

    @Override public int getCount() {
        return 1;  // the viewpager is the only count
    }

    /**
     * The index goes into the content list even though getCount reports a single row.
     */
    @Override public Content getItem(int i) {
        return mData.get(i);
    }

    @Override public long getItemId(int i) {
        return 0;
    }

    abstract public int[] getPagerHeight();

    /**
     * Sums the dimension resources and sets the total as the row height, truncated to int. It
     * needs mViewPager, so it only works after getView has inflated the pager.
     */
    protected void setPagerHeight(int[] resIds) {
        float height = 0;
        for (int resId : resIds) {
            height += getDimenHeightPixels(resId, mActivity);
        }
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        params.height = (int) height;
        mViewPager.setLayoutParams(params);
    }

    /**
     * @return dimension in pixels
     */
    private static float getDimenHeightPixels(int resID, Context context) {
        // getDimension gives pixels. Dividing by density turns them into dp, and densityDpi / 160
        // scales them back. For example, 48dp at density 2.0 and densityDpi 320 gives 96, then 48,
        // then 96.
        float resourceHeight = context.getResources().getDimension(resID);
        float dp = resourceHeight / context.getResources().getDisplayMetrics().density;
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        return ((metrics.densityDpi / 160f) * dp);
    }

    @Override public View getView(int position, View view, ViewGroup viewGroup) {

        // Creates the pager once and caches it. Adapter, height and the listener call therefore
        // happen once per adapter instance.
        if (mViewPager == null) {
            mViewPager = (ViceViewPager)mInflater.inflate(R.layout.item_vice_viewpager, viewGroup, false);

            assert mViewPager != null;
            mViewPager.setAdapter(getAdapter());

            setPagerHeight(getPagerHeight());

            mPagerAttachedListener.pagerHasAttached(mViewPager);
        }

        return mViewPager;
    }

    public abstract PagerAdapter getAdapter();

    public interface PagerAttachedListener {
        public void pagerHasAttached(ViceViewPager viceViewPager);
    }

    public abstract void onFragmentDestroyed();
}
