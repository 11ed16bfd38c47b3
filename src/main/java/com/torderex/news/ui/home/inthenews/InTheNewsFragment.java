/*
 * Shows the top stories list: the homepage load supplies the first stories, and each further page
 * is fetched when the adapter reports that its last item was loaded. Every page received is kept
 * in mInTheNewsData, together with the last homepage result, so when the view is rebuilt the
 * adapter is refilled from those pages without a new load. A swipe refresh resets the page list,
 * page counter and lock, then runs the homepage load again. A failed homepage load swaps this
 * screen for a retry screen. The spinner fades out after the first load and is hidden at once in
 * other cases.
 */
package com.torderex.news.ui.home.inthenews;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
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
import com.torderex.news.cache.loaders.InTheNewsLoader;
import com.torderex.news.cache.loaders.groups.HomepageLoader;
import com.torderex.news.main.ViceApplication;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.content.InTheNews;
import com.torderex.news.ui.base.BaseListFragment;
import com.torderex.news.ui.home.ContentListAdapter;
import com.torderex.news.ui.home.HeroView;
import com.torderex.news.ui.main.MainActivity;
import com.torderex.news.ui.main.RetryFragment;
import com.torderex.news.ui.topiclist.LastLoadedBaseAdapter;
import com.torderex.news.ui.topiclist.LastLoadedListener;
import com.torderex.news.ui.widget.PagedHeaderView;
import com.torderex.news.util.APIHelper;
import com.torderex.news.util.SeparatedListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves as the callback for the homepage load and builds the section headers for a sectioned list
 * adapter.
 */
public class InTheNewsFragment extends BaseListFragment
        implements SeparatedListAdapter.SeparatedAdapterListener, HomepageLoader.HomepageCallback {

    private static final String TAG = InTheNewsFragment.class.getSimpleName();

    private ContentListAdapter mInTheNewsAdapter;
    private LastLoadedListener mInTheNewsListener;
    private HeroView mHeroView;
    /**
     * Starts true. A refresh or a configuration change sets it false; success then skips the fade
     * and sets it back to true, and onResume and onActivityCreated hide the spinner at once while
     * it is false.
     */
    boolean showSpinner = true;

    /**
     * Last homepage result; it outlives the view, so onActivityCreated can rebuild the list from
     * it without a network call.
     */
    private HomepageLoader mHomepageLoaderData;
    /**
     * One array per page received, in order, with the homepage's stories first; reloadInTheNews
     * replays it into a new adapter.
     */
    private ArrayList<Content[]> mInTheNewsData;
    /**
     * Number of the next page to request; the homepage's stories stand for page 0, so setup starts
     * it at 1.
     */
    private int mCurrentInTheNewsPage;
    /**
     * Set while a page request is pending, and left set once a page comes back empty or fails,
     * which blocks further requests until setupInTheNewsVariables clears it.
     */
    private boolean mInTheNewsLock;

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) getActivity()).setDisplayLogo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reports a screen view to the analytics tracker each time the fragment is created.
        Log.d("ViceNewsGoogleAnalytics", "Top Stories");
        // Get tracker.
        Tracker t = ((ViceApplication) getActivity().getApplication()).getDefaultTracker();
        // Set screen name.
        t.setScreenName("Top Stories");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the spinner at once, because the next success will not fade it out.
        showSpinner = false;
        spinner.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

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
        // With no connection the pull gesture is ended straight away and only a short message is
        // shown.
        if(!APIHelper.isInternetAvailable()){
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), getResources().getString(R.string.alert_dialog_internet_issues_message), Toast.LENGTH_SHORT).show();
        }
        else{
            // Swiping stays off until success or onResume turns it back on, so a second pull
            // cannot start another load during this one.
            swipeRefreshLayout.setEnabled(false);
            showSpinner = false;
            // Emptying the page list first makes success treat the result as a fresh start and
            // build a new adapter.
            setupInTheNewsVariables();
            HomepageLoader.load(getActivity(), this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setSettingsButtonVisible(true);
        ((MainActivity) getActivity()).setDrawerEnabled(true);
        // Turns swiping back on, since refreshContent turns it off while a load runs.
        swipeRefreshLayout.setEnabled(true);

        if(!showSpinner){
            spinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A result kept from an earlier view is shown again without a network call; a new load
        // runs only when there is none.
        if (mHomepageLoaderData != null) {
            success(mHomepageLoaderData);
        } else {
            setupInTheNewsVariables();
            HomepageLoader.load(getActivity(), this);
        }

        // After a state restore the spinner is hidden at once instead of fading out.
        if (savedInstanceState != null){
            showSpinner = false;
        }

        if(!showSpinner){
            spinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void success(HomepageLoader homepageLoader) {
        // The result is stored even when the fragment is not added, so a later onActivityCreated
        // can show it.
        mHomepageLoaderData = homepageLoader;
        // The callback can arrive after the fragment has left its activity, so views are touched
        // only while it is added.
        if (isAdded()) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            alpha.setDuration(500);
            alpha.setAnimationListener(new Animation.AnimationListener() {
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

            // Only a first load fades the spinner out, over 500 ms; otherwise the flag is set back
            // to true for the next load.
            if(showSpinner){
                spinner.startAnimation(alpha);
            }
            else{
                showSpinner = true;
            }

            if (mHomepageLoaderData != null) {
                setCanRefresh(true);

                // An empty page list means a fresh start (first load or refresh), so the
                // homepage's stories become the first page of a new adapter; otherwise the view
                // was rebuilt and the stored pages are replayed.
                if(mInTheNewsData.size() <= 0){
                    mInTheNewsData.add(homepageLoader.inTheNews());
                    mInTheNewsAdapter = new ContentListAdapter(getActivity(), homepageLoader.inTheNews());
                    registerInTheNewsAdapterListener();
                }
                else{
                    reloadInTheNews();
                }

                // The adapter is set again on every success because the list view may be new even
                // when the data is not.
                list.setAdapter(mInTheNewsAdapter);
            }
        }
    }

    @Override
    public void failure(Exception e) {
        Log.w(TAG, e);
        if (isAdded()) {
            // The retry screen replaces this fragment in the main container; committing with state
            // loss lets this run even after the activity has saved its state.
            RetryFragment retryFragment = new Retry();

            getActivity().getSupportFragmentManager().beginTransaction().replace(
                    R.id.main_container,
                    retryFragment,
                    RetryFragment.class.getSimpleName())
                    .setTransition(FragmentTransaction.TRANSIT_NONE)
                    .commitAllowingStateLoss();

        }
    }

    @Override
    public View getHeaderView(String section, View convertView, ViewGroup parent) {
        PagedHeaderView header;
        // Reuses a recycled header view when the list offers one, and inflates a new one
        // otherwise.
        if (convertView == null) {
            header = (PagedHeaderView) LayoutInflater
                    .from(getActivity()).inflate(R.layout.item_paged_header, parent, false);
        } else {
            header = (PagedHeaderView) convertView;
        }

        // Headers on this screen never page or show arrows; only the title changes.
        header.setDownArrowVisibility(false, false);
        header.setAsPaged(false);
        header.setHeaderTitle(section);
        return header;
    }

    private void registerInTheNewsAdapterListener() {
        // When the adapter reaches its last item it asks for the next page.
        mInTheNewsListener = new LastLoadedListener() {
            @Override
            public void onLastLoaded(LastLoadedBaseAdapter adapter) {
                downloadNextInTheNews();
            }
        };

        mInTheNewsAdapter.registerLastLoadedListener(mInTheNewsListener);
    }

    private void downloadNextInTheNews() {
        // The lock allows one request at a time and blocks more after the end; without an activity
        // there is no context to load with.
        if (!mInTheNewsLock && getActivity() != null) {
            mInTheNewsAdapter.setCurrentLoaderState(InTheNewsLoaderStates.LOADER_STATE_LOADING);
            mInTheNewsLock = true;

            CacheStrategy<Integer> strategy = new CachePreferred<>(getActivity());
            InTheNewsLoader loader = new InTheNewsLoader(getActivity().getApplicationContext(), strategy);
            // A refresh replaces the stored pages, so a page asked for before it is dropped.
            final ArrayList<Content[]> requestData = mInTheNewsData;
            // Asks for page mCurrentInTheNewsPage; the counter moves on only when a non-empty page
            // is added.
            loader.loadSelf(mCurrentInTheNewsPage, new SingleLoaderCallback() {
                @Override
                public void success(Serializable content, boolean fromCache) {
                    InTheNews[] inTheNews = InTheNewsLoader.getInTheNewsArrayFromResponse(content);
                    if (getActivity() != null && requestData == mInTheNewsData) {
                        // An empty page marks the end of the list: the adapter shows the finished
                        // state and the lock stays set, so no further page is requested.
                        if (inTheNews.length > 0) {
                            mInTheNewsData.add(inTheNews);
                            addNewInTheNews(inTheNews);
                            mInTheNewsAdapter.setCurrentLoaderState(InTheNewsLoaderStates.LOADER_STATE_READY);
                            mInTheNewsLock = false;
                        } else {
                            mInTheNewsAdapter.setCurrentLoaderState(InTheNewsLoaderStates.LOADER_STATE_FINISHED);
                            mInTheNewsLock = true;
                        }
                    }
                }

                @Override
                public void failure(Exception e) {
                    // A failure for a page list that a refresh has already replaced is ignored,
                    // leaving the new lock untouched.
                    if (requestData != mInTheNewsData) {
                        return;
                    }
                    // Any other failure ends paging the same way an empty page does.
                    mInTheNewsAdapter.setCurrentLoaderState(InTheNewsLoaderStates.LOADER_STATE_FINISHED);
                    mInTheNewsLock = true;
                }

                @Override
                public void always() {
                }
            });
        }
    }

    private void addNewInTheNews(Content[] inTheNews) {
        // Appends the page to the adapter and moves the counter on; after the homepage stories and
        // page 1, for example, the next request is for page 2.
        ArrayList<Content> arrayContent = new ArrayList<>(Arrays.asList(inTheNews));
        mInTheNewsAdapter.appendData(arrayContent);
        mCurrentInTheNewsPage++;
        mInTheNewsAdapter.notifyDataSetChanged();
    }

    /**
     * Starts an empty page list with the next request at page 1, since the homepage load supplies
     * the first stories.
     */
    private void setupInTheNewsVariables() {
        mInTheNewsData = new ArrayList<>();
        mCurrentInTheNewsPage = 1;
        mInTheNewsLock = false;
    }

    private void reloadInTheNews() {
        // Builds an empty adapter and replays every stored page, counting from 0 so the counter
        // ends at the number of stored pages; three pages leave it at 3, the same value as after
        // loading them one by one.
        mInTheNewsAdapter = new ContentListAdapter(getActivity(), new Content[0]);
        registerInTheNewsAdapterListener();
        mCurrentInTheNewsPage = 0;
        // A set lock carries over as the finished state, so the new adapter shows that state.
        if (mInTheNewsLock) {
            mInTheNewsAdapter.setCurrentLoaderState(InTheNewsLoaderStates.LOADER_STATE_FINISHED);
        }
        for (Content[] inTheNews : mInTheNewsData) {
            addNewInTheNews(inTheNews);
        }
    }

    /**
     * The retry screen that reloads top stories. A fragment in a transaction must be a public
     * static class, so that it can be recreated.
     */
    public static class Retry extends RetryFragment {
        /**
         * The retry screen creates a new top stories fragment, which has no stored data and loads
         * again.
         */
        @Override
        protected Fragment getNewFragment() {
            return new InTheNewsFragment();
        }
    }
}
