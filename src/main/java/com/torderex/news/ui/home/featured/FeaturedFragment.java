/*
 * Shows the featured list, loading it one page at a time through a FeaturesLoader with a
 * cache-preferred strategy into a ContentListAdapter. Each page received is appended to the
 * adapter and also kept in mFeaturesLoaderData, so a recreated view can rebuild the adapter from
 * those pages without reloading. Loading starts when the adapter binds its last row, or is called
 * directly from onActivityCreated and refreshContent. mFeatureLoadLock lets only one request run
 * at a time and stops paging after an empty page. mCurrentFeaturePage counts the pages appended
 * and is the next page requested.
 */
package com.torderex.news.ui.home.featured;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.ralvofen.cream.loaders.single.SingleLoaderCallback;
import com.ralvofen.cream.strategies.CachePreferred;
import com.ralvofen.cream.strategies.generic.CacheStrategy;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torderex.news.R;
import com.torderex.news.cache.loaders.FeaturesLoader;
import com.torderex.news.main.ViceApplication;
import com.torderex.news.net.api.responses.Base;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.content.Feature;
import com.torderex.news.ui.base.BaseListFragment;
import com.torderex.news.ui.home.ContentListAdapter;
import com.torderex.news.ui.main.MainActivity;
import com.torderex.news.ui.topiclist.LastLoadedBaseAdapter;
import com.torderex.news.ui.topiclist.LastLoadedListener;
import com.torderex.news.ui.widget.LoaderFooterView;
import com.torderex.news.ui.widget.PagedHeaderView;
import com.torderex.news.util.APIHelper;
import com.torderex.news.util.AlertDialogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class FeaturedFragment extends BaseListFragment {
    private static final String TAG = FeaturedFragment.class.getSimpleName();

    /**
     * Every page loaded so far, in order. Its size decides whether a result attaches the adapter
     * and whether a failure shows the retry dialog.
     */
    private ArrayList<Content[]> mFeaturesLoaderData;
    private ContentListAdapter mFeaturedAdapter;
    private LastLoadedListener mFeaturedLastLoadedListener;
    /**
     * True while a request is in flight. It stays true after an empty page, or after a failure
     * once pages exist, so paging stops.
     */
    private boolean mFeatureLoadLock;
    private PagedHeaderView mFeaturedHeader;
    private FeaturesLoader featuresLoader;
    private int mCurrentFeaturePage;
    private LoaderFooterView mLoaderFooterView;

    /**
     * When false, the next successful load skips the spinner fade and sets this back to true.
     */
    boolean showSpinner = true;

    public void onStart() {
        super.onStart();
        // The host must be a MainActivity, because the cast fails otherwise.
        MainActivity activity = (MainActivity) getActivity();
        activity.setToolbarTitle("Featured");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Analytics Tracker
        ViceApplication application = (ViceApplication) getActivity().getApplication();
        Tracker tracker = application.getDefaultTracker();

        // Send Google Analytics
        tracker.setScreenName("Featured");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a configuration change the spinner is hidden, and the next successful load does
        // not fade it.
        showSpinner = false;
        spinner.setVisibility(View.GONE);
    }

    /**
     * This is called when the system creates the view of the fragment.
     *
     */
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mLoaderFooterView = (LoaderFooterView) inflater.inflate(R.layout.item_footer_loader, container, false);
        // We set the spinner color and define the action is refresh layout is
        // triggered
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
        swipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.vice_orange));

        return view;
    }


    public void refreshContent() {

        // When offline, the pull-to-refresh indicator is stopped at once and a toast is shown,
        // leaving the current list as it is.
        if(!APIHelper.isInternetAvailable()){
            swipeRefreshLayout.setRefreshing(false);

            Toast.makeText(getContext(),
                    getResources().getString(R.string.alert_dialog_internet_issues_message),
                    Toast.LENGTH_SHORT).show();
        }else {
            // Swipe stays disabled until the first page arrives, which blocks a second refresh
            // while this one runs.
            swipeRefreshLayout.setEnabled(false);
            showSpinner = false;
            // Clearing the stored pages makes the first result attach the new adapter, so the old
            // list stays on screen until then.
            setupFeaturesVariables();

            mFeaturedAdapter = new ContentListAdapter(getActivity(), new Content[0]);
            registerFeaturedAdapterListener();
            // Calls the listener directly to request page 0, since the empty adapter binds no row
            // that could trigger it.
            mFeaturedLastLoadedListener.onLastLoaded(mFeaturedAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).setSettingsButtonVisible(true);
        ((MainActivity) getActivity()).setDrawerEnabled(true);

        swipeRefreshLayout.setEnabled(true);

        if (!showSpinner) spinner.setVisibility(View.GONE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pages kept from an earlier view are replayed below.
        if (mFeaturesLoaderData == null) setupFeaturesVariables();
        // A fresh loader is built each time the activity is created, and it reads the cache before
        // the network.
        CacheStrategy<Integer> cacheStrategy = new CachePreferred<>(getActivity());
        featuresLoader = new FeaturesLoader(getActivity().getApplicationContext(), cacheStrategy);
        if (featuresLoader != null) {
            // Stored pages rebuild the adapter. An adapter with no pages yet is reattached.
            // Otherwise a new adapter is made and starts the first load.
            if (mFeaturesLoaderData.size() > 0) {
                reloadFeatures();
            } else if (mFeaturedAdapter != null) {
                list.setAdapter(mFeaturedAdapter);
            } else {
                mFeaturedAdapter = new ContentListAdapter(getActivity(), new Content[0]);
                registerFeaturedAdapterListener();
                mFeaturedLastLoadedListener.onLastLoaded(mFeaturedAdapter);
            }
        }
        // The spinner is hidden at once unless a request is still running.
        if (!mFeatureLoadLock) spinner.setVisibility(View.GONE);
    }

    /**
     * Each new adapter gets a listener that asks for the next page when its last row is bound.
     */
    private void registerFeaturedAdapterListener() {
        mFeaturedLastLoadedListener = new LastLoadedListener() {
            @Override
            public void onLastLoaded(LastLoadedBaseAdapter adapter) {
                downloadNextFeatures();
            }
        };
        mFeaturedAdapter.registerLastLoadedListener(mFeaturedLastLoadedListener);
    }


    private void downloadNextFeatures() {

        // Loads only when no request is running and the adapter holds fewer than ten items. For
        // example, after two pages of six items the count is 12, so binding the last row loads
        // nothing more.
        if (!mFeatureLoadLock && mFeaturedAdapter.getItemCount() < 10) {
            mFeatureLoadLock = true;
            if (getActivity() == null) {
                return;
            }
            featuresLoader.loadSelf(mCurrentFeaturePage, new SingleLoaderCallback() {
                @Override
                public void success(Serializable content, boolean fromCache) {
                    if (getActivity() == null) {
                        return;
                    }
                    // View changes are posted to the UI thread with runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setEnabled(true);
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                            alphaAnimation.setDuration(500);
                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    spinner.setVisibility(View.GONE);
                                    swipeRefreshLayout.setEnabled(true);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            // The spinner fades out over 500 ms only when showSpinner is set, and
                            // the fade's end also hides it.
                            if (showSpinner) spinner.startAnimation(alphaAnimation);
                            else showSpinner = true;

                            Base<Feature> featureBase = (Base<Feature>) content;
                            final Content[] features = featureBase.items;

                            // With no page stored yet, this is the first result for the current
                            // adapter, so the adapter is attached here.
                            if (mFeaturesLoaderData.size() <= 0) {
                                list.setAdapter(mFeaturedAdapter);
                            }
                            // A non-empty page is stored, appended and releases the lock. An empty
                            // page marks the end: it stops the footer loader and keeps the lock
                            // set.
                            if (features.length > 0) {

                                mFeaturesLoaderData.add(features);
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                // The code is already on the UI thread, so runOnUiThread runs
                                // addNewFeature at once, before the lock is released.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addNewFeature(features);
                                    }
                                });
                                mFeatureLoadLock = false;
                            } else {
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLoaderFooterView.setLoading(false);
                                    }
                                });
                                mFeatureLoadLock = true;
                            }

                        }
                    });
                }

                @Override
                public void failure(Exception error) {
                    // After a failure further paging stops, except when nothing has loaded yet. In
                    // that case the lock is cleared so the retry dialog can start the request
                    // again.
                    if (mLoaderFooterView != null)
                        mLoaderFooterView.setLoading(false);
                    mFeatureLoadLock = true;
                    if (mFeaturesLoaderData.size() == 0) {
                        mFeatureLoadLock = false;
                        displayRetryDialog();
                    }
                }

                @Override
                public void always() {

                }
            });

        }
    }

    private void displayRetryDialog(){

        if(getActivity() != null) {
            AlertDialog dialog = AlertDialogManager.getInternetIssuesDialog(
                    getActivity(), new AlertDialogManager.RetryHandler() {
                        @Override
                        public void retry() {
                            // Retry can proceed because failure cleared the lock when no page had
                            // loaded.
                            downloadNextFeatures();
                        }
                    });
            dialog.show();
        }

    }

    /**
     * Appending a page advances mCurrentFeaturePage, so after pages 0 and 1 are added it is 2, the
     * next page requested.
     */
    private void addNewFeature(Content[] content) {
        ArrayList<Content> arrayContent = new ArrayList<>(Arrays.asList(content));
        mFeaturedAdapter.appendData(arrayContent);
        mCurrentFeaturePage++;
        mFeaturedAdapter.notifyDataSetChanged();
    }

    /**
     * Resets paging to page 0 with no stored pages and no lock, and leaves the adapter untouched.
     */
    private void setupFeaturesVariables()
    {
        mFeaturesLoaderData = new ArrayList<>();
        mCurrentFeaturePage = 0;
        mFeatureLoadLock = false;
    }
    
    /**
     * Builds a new adapter from the stored pages. Restarting at 0 and replaying them leaves
     * mCurrentFeaturePage equal to the number of pages, so three stored pages give 3.
     */
    private void reloadFeatures() {
        mFeaturedAdapter = new ContentListAdapter(getActivity(), new Content[0]);
        registerFeaturedAdapterListener();
        mCurrentFeaturePage = 0;
        for (Content[] content : mFeaturesLoaderData) {
            addNewFeature(content);
        }
        list.setAdapter(mFeaturedAdapter);
    }

}
