/*
 * Loads every show in pages of 24 through DataFetcher and shows them as a grid that the user can
 * re-sort by name, by latest, by topic or by channel. A load runs in a fixed chain: getAllShows
 * fetches pages until the X-Total-Count header is reached, then formatTopicsShowsLists fetches
 * featured topics, that starts formatChannelsShowsLists, and its success calls
 * initShowsScreenLayout on the UI thread. The four module lists are shared state: allShowsModules
 * backs the name and latest sorts, while topicModules and channelModules back the other two
 * through requestRefreshDataSet. Flags for cached data, shown errors and hasLaidOutScreen decide
 * whether onResume and networkAction clear everything and reload from page 1.
 */
package com.torderex.sharedcode.ui.feed.feedscreenfragments;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torderex.sharedcode.R;
import com.torderex.sharedcode.application.ViceApplication;
import com.torderex.sharedcode.database.models.Channel;
import com.torderex.sharedcode.database.models.DisplayModule;
import com.torderex.sharedcode.database.models.Show;
import com.torderex.sharedcode.database.models.Topic;
import com.torderex.sharedcode.networking.domain.DataFetcher;
import com.torderex.sharedcode.networking.utils.AuthHelper;
import com.torderex.sharedcode.networking.utils.ViceCallback;
import com.torderex.sharedcode.networking.utils.ViceResponse;
import com.torderex.sharedcode.ui.displaypresentation.displaymodulepresentation.DisplayModuleAdapter;
import com.torderex.sharedcode.ui.displaypresentation.displaymodulepresentation.DisplayModuleListFormatter;
import com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.HeaderItem;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.RefreshDisplayModuleInterface;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.TaggedFragment;
import com.torderex.sharedcode.utils.ApiHelper;
import com.torderex.sharedcode.utils.ErrorMessageFactory;
import com.torderex.sharedcode.utils.ViewHelper;
import com.torderex.sharedcode.utils.analytics.AnalyticsManager;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import okhttp3.Headers;

import retrofit2.Response;

import timber.log.Timber;

public class ShowsFragment extends Fragment implements TaggedFragment,RefreshDisplayModuleInterface {
    /**
     * Default tag, replaced only by newInstance(tagName, tabName); getFragmentTag returns it.
     */
    public String TAG = "SHOWS";
    public String TAB_NAME = "";

    @BindView(R.id.container_display_module)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_to_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.error_msg_desc_tv)
    TextView errorDescTextView;
    @BindView(R.id.error_msg_title_tv)
    TextView errorTitleTextView;
    @BindView(R.id.display_module_spinner)
    ProgressBar progressBar;
    @BindView(R.id.error_view_scrollview)
    NestedScrollView errorViewScrollView;


    DisplayModuleAdapter displayModuleAdapter;
    View viewRoot;
    boolean mIsLastPage = false;
    /**
     * Set at the start of each getAllShows and cleared when the last page arrives or a request
     * fails; onViewCreated checks it so a recreated view does not start a second load while one is
     * in flight.
     */
    boolean mIsLoading = false;
    /**
     * Set by showErrorMessage; onResume and networkAction treat it like cached data and force a
     * full reload.
     */
    boolean isShowingErrorConnection = false; // Show no connection
    /**
     * Taken from the X-Total-Count header of the latest shows page.
     */
    int totalCount = 0;
    int feedPage = 1;
    ArrayList<Show> showsFromNetwork = new ArrayList<>(); //holds what is retrieved from network and is used to generate topics modules, and channel modules
    ArrayList<DisplayModule> allShowsModules = new ArrayList<>(); //base display modules (all shows modules)
    ArrayList<DisplayModule> topicModules = new ArrayList<>();
    ArrayList<DisplayModule> channelModules = new ArrayList<>();

    /**
     * True when the shows came from cache while offline; a later reconnect or resume then reloads
     * from the network.
     */
    boolean isShowsCachedData = false;
    private boolean isTopicsCachedData = false;
    /**
     * Also decides how a finished shows load ends: false rebuilds the topic and channel lists
     * before layout, true only re-lays out the shows grid.
     */
    boolean hasLaidOutScreen = false; //true once the shows grid has been laid out
    private boolean isCachedData = false;

    GridLayoutManager layoutManager;
    /**
     * Recomputed before each layout and on configuration change; the item decoration and span
     * lookups read it live, so they follow the newest value.
     */
    int spanCount = 2; // default span count is 2

    /**
     * The tag and tab name go into fields, not into the arguments Bundle, so a fragment the
     * framework recreates from saved state gets the defaults "SHOWS" and "".
     */
    public static Fragment newInstance(String tagName, String tabName) {
        ShowsFragment fragment = new ShowsFragment();
        fragment.TAG = tagName;
        fragment.TAB_NAME = tabName;
        return fragment;
    }

    /**
     * Only stores the arguments; nothing in this class reads them, so TAG and TAB_NAME keep their
     * defaults.
     */
    public static Fragment newInstance(Bundle bundle) {
        ShowsFragment fragment = new ShowsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.display_module_adapter_layout, container, false);
        ButterKnife.bind(this, viewRoot);
        // Tints the loading spinner black using MULTIPLY on its indeterminate drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(ViceApplication.getContext(), R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);

        // Records in yScrollPos the largest vertical offset reached; scrolling back up never
        // lowers it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.computeVerticalScrollOffset() > yScrollPos) {
                    yScrollPos = recyclerView.computeVerticalScrollOffset();
                }
            }
        });
        Timber.d("onCreateView");
        return viewRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.d("onViewCreated");
        // An adapter that outlived the previous view is reattached without reloading; otherwise a
        // load from page 1 starts unless one is already running.
        if (displayModuleAdapter != null && displayModuleAdapter.getItemCount() > 0) {
            recyclerView.setAdapter(displayModuleAdapter);
            progressBar.setVisibility(View.GONE);
        } else if(!mIsLoading){
            Timber.d("onViewCreated - getAllShows");
            getAllShows(1,null,null);
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, a pull only shows the "timeout" message and the lists stay untouched.
                if(!ApiHelper.isInternetAvailable()) {
                    ErrorMessageFactory.getInstance().showErrorMessage(getContext(), "timeout");
                }else{
                    onSwipeToRefresh();
                }
            }
        });
        // Pull-to-refresh is turned off right after its listener is set, so reloads come from
        // onResume and networkAction, which call onSwipeToRefresh directly.
        swipeRefreshLayout.setEnabled(false);

        // A non-empty channelModules means an earlier load ran the whole chain; if this view has
        // not been laid out yet, the stored shows are laid out straight away, without a fetch.
        if(topicModules != null && channelModules.size() > 0 && !hasLaidOutScreen){
            Timber.d("layoutShows onCreate");
            Collections.sort(allShowsModules, new Comparator<DisplayModule>() {
                @Override
                public int compare(DisplayModule lhs, DisplayModule rhs) {
                    // Ascending by position; for example, positions 3 and 7 give -4, so the module
                    // at 3 comes first.
                    return (int) (lhs.position - rhs.position);
                }
            });

            initShowsScreenLayout(allShowsModules);
        }
    }

    @Override
    public void onDestroyView() {
        // Reset first so the next view is laid out again, either here in onViewCreated or when the
        // next load ends.
        hasLaidOutScreen = false;
        super.onDestroyView();
        // viewRoot is nulled after unbinding; showErrorMessage checks it so late callbacks do not
        // touch the dead view.
        ViewHelper.unbindDrawables(viewRoot.findViewById(R.id.swipe_to_refresh));
        errorDescTextView = null;
        viewRoot = null;
    }

    /**
     * Empties all four lists, then reloads from page 1. If hasLaidOutScreen is still true, the
     * load's end only re-lays out the shows grid, so the cleared topic and channel lists stay
     * empty and those two sort choices leave the grid unchanged.
     */
    public void onSwipeToRefresh() {
        if (showsFromNetwork != null) {
            showsFromNetwork.clear();
        }
        if (topicModules != null) {
            topicModules.clear();
        }
        if (allShowsModules != null) {
            allShowsModules.clear();
        }

        if (channelModules != null) {
            channelModules.clear();
        }
        refreshing = true;
        getAllShows(1, null,null);
    }

    /**
     * Only ever grows, because the scroll listener stores a new offset only when it is larger.
     */
    int yScrollPos = 0;
    boolean refreshing = false;


    /**
     * Calls itself for each following page. For example, with X-Total-Count 50, pages 1 and 2
     * bring 24 shows each, and page 3 brings 2, which ends the paging with 50 shows.
     */
    public void getAllShows(final int page, Class targetClass, String targetId) {
        mIsLoading = true;
        // Only the page, the page limit of 24, targetClass and targetId vary between calls;
        // callers inside this class pass null for both targets.
        DataFetcher.getInstance().getRecordListByRelationalIdAtPage(
                Show.class, //request class
                targetClass,
                null,
                null,
                targetId,
                null,
                page, //page
                24, //limit
                false,
                null,
                null,
                false,
                null,
                false,
                new ViceCallback<Response<ArrayList<Show>>>() {
                    @Override
                    public void success(final Response<ArrayList<Show>> response, ViceResponse viceResponse) {
                        final ArrayList<Show> showList = response.body();
                        // While online, a cached response is dropped and the network response
                        // fills the list. Offline, the cached response is used and marks the data
                        // as cached, so reconnecting reloads it.
                        if (ApiHelper.isInternetAvailable() && viceResponse.getUrl().equals("cache-data")) {
                            isShowsCachedData = false;
                            return;
                        } else if (viceResponse.getUrl().equals("cache-data")) {
                            isShowsCachedData = true;
                        }
                        Headers headers = response.headers();
                        // Page 1 starts a fresh accumulation, so a restarted load does not
                        // duplicate shows.
                        if (page == 1) {
                            if (showsFromNetwork.size() >= 1) {
                                showsFromNetwork.clear();
                            }
                        }
                        String pageInfo = headers.get("X-Total-Count");

                        // With the total header present, only network data is appended; cached
                        // data is appended only when the header is missing.
                        if (pageInfo != null) {
                            totalCount = Integer.parseInt(pageInfo);
                            if (viceResponse.getUrl().equals("network-data")) {
                                for (Show show : showList) {
                                    showsFromNetwork.add(show);
                                }
                            }
                        } else if (viceResponse.getUrl().equals("cache-data")) {
                            for (Show show : showList) {
                                showsFromNetwork.add(show);
                            }
                        }
                        //continue retrieving from network
                        if (response.body().size() == 24 && pageInfo != null && Integer.parseInt(pageInfo) > showsFromNetwork.size()) {
                            getAllShows(page + 1, null,null);
                        }
                        //done retrieving from network
                        else {
                            // The load is done. The shows become grid modules, then the first load
                            // goes on to topics and channels, which end in layout; a load after
                            // layout redraws the grid directly.
                            mIsLoading = false;
                            if (showsFromNetwork.size() >= 1) {
                                retrievedAllShows = true;
                                allShowsModules = DisplayModuleListFormatter.formatListFromShowsForGrid(showsFromNetwork);

                                if(!hasLaidOutScreen){
                                    formatTopicsShowsLists();
                                }else if(displayModuleAdapter != null){
                                    initShowsScreenLayout(allShowsModules); //refresh all shows data
                                }
                            } else {
                                // Zero shows: this shows the no-data error, but only while online.
                                displayNoDataErrorMessage();
                            }
                        }
                    }

                    @Override
                    public void failure(ViceResponse error) {
                        mIsLoading = false;
                        // A cache miss only matters offline, where it shows the connection error.
                        // It returns early in every case, skipping the generic error toast below.
                        if (error.getUrl().equals("cache-fail")) {
                            if (!ApiHelper.isInternetAvailable() && getActivity() != null && !getActivity().isFinishing()) {
                                showErrorMessage(getString(R.string.error_connection_title_msg), getString(R.string.error_connection_desc_msg));
                            }
                            return;
                        }
                        if (error.getUrl().equals("network-fail")) {
                            if (ApiHelper.isInternetAvailable()) {
                                // An unauthorized response retries the same page, and the code
                                // still goes on to the status checks below.
                                if (AuthHelper.isUnauthorized(error)) {
                                    getAllShows(page,null,null);
                                }
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    // 404 and 500 get their own messages and a socket timeout gets
                                    // the no-data message; other codes show only the toast below.
                                    if (error.code == 404) {
                                        showErrorMessage(getString(R.string.error_404_title_msg), getString(R.string.error_404_desc_msg));
                                    } else if (error.code == 500) {
                                        showErrorMessage(getString(R.string.error_500_title_msg), getString(R.string.error_500_desc_msg));
                                    } else if(error.e instanceof SocketTimeoutException){
                                        displayNoDataErrorMessage();
                                    }
                                }
                            }
                        }
                        Timber.d("getShowsGrid failure");
                        // Every failure other than a cache miss stops the refresh spinner and
                        // shows the exception message through ErrorMessageFactory.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Timber.d("DataFetchFail: " + error.getUrl());
                                    swipeRefreshLayout.setRefreshing(false);
                                    ErrorMessageFactory.getInstance().showErrorMessage(getContext(), error.e.getMessage());
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Offline it does nothing, so the no-data screen appears only when the network is up.
     */
    private void displayNoDataErrorMessage(){
        if(ApiHelper.isInternetAvailable()) {
            if(getActivity() != null && !getActivity().isFinishing()) {
                showErrorMessage(getString(R.string.error_no_data_title_msg), getString(R.string.error_no_data_desc_msg));
            }
        }
    }

    boolean retrievedAllShows = false;
    /**
     * Builds topicModules: a sort header at position 0, then topic modules made from
     * showsFromNetwork, then a sort by position. It also starts the channel fetch, which leads to
     * layout. It appends without clearing, so callers must empty topicModules first, as
     * onSwipeToRefresh does.
     */
    public void formatTopicsShowsLists(){
        Timber.d("getShowsWithTopicsFromNetwork");
        DataFetcher.getInstance().getRecordListBySlug(Topic.class, "featured-topics", 1, 1, false, new ViceCallback<Response<ArrayList<Topic>>>() {
            @Override
            public void success(final Response<ArrayList<Topic>> response, ViceResponse viceResponse) {
                // Same cache rule as the shows load: a cached result is used only while offline,
                // where it sets isTopicsCachedData.
                if (ApiHelper.isInternetAvailable() && viceResponse.getUrl().equals("cache-data")) {
                    isTopicsCachedData = false;
                    return;
                } else if (viceResponse.getUrl().equals("cache-data")) {
                    isTopicsCachedData = true;
                }

                ArrayList<Topic> topicsFromNetwork = new ArrayList<>();
                // A null body is treated as no topics; the sort module and the show-based
                // formatting still run.
                if(response.body() != null){
                    topicsFromNetwork.addAll(response.body());
                }

                //add sort module to top
                DisplayModule sort_module = new DisplayModule();
                // "show_sort" matches none of the span lookup cases, so it falls to the default,
                // which also gives a full row.
                sort_module.module_type = "show_sort";
                sort_module.actionType = "shows_sort";
                // Position 0 keeps it ahead of modules with larger positions after the sort below.
                sort_module.position = 0;
                topicModules.add(sort_module);

                topicModules.addAll(DisplayModuleListFormatter.formatListFromShowsWithTopics(showsFromNetwork,topicsFromNetwork));
                formatChannelsShowsLists();
                Collections.sort(topicModules, new Comparator<DisplayModule>() {
                    @Override
                    public int compare(DisplayModule lhs, DisplayModule rhs) {
                        return (int) (lhs.position - rhs.position);
                    }
                });
            }

            @Override
            public void failure(ViceResponse error) {
                if (error.getUrl().equals("cache-fail")) {
                    return;
                }
                // An unauthorized network failure reruns the whole method. Any other failure ends
                // the chain here, so the channel fetch and the layout it triggers are never
                // reached.
                if (error.getUrl().equals("network-fail")) {
                    if (ApiHelper.isInternetAvailable()) {
                        if (AuthHelper.isUnauthorized(error)) {
                            formatTopicsShowsLists();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches page 1 of channels, 24 per page, and replaces channelModules with modules built from
     * the stored shows. It then lays out the shows grid, so the screen opens on the latest order.
     */
    public void formatChannelsShowsLists(){
        DataFetcher.getInstance().getRecordListByRelationalIdAtPage(
                Channel.class, //request class
                null,
                null,
                null,
                null,
                null,
                1, //page
                24, //limit
                false,
                null,
                null,
                false,
                null,
                false,
                new ViceCallback<Response<ArrayList<Channel>>>() {
                    @Override
                    public void success(final Response<ArrayList<Channel>> response, ViceResponse viceResponse) {
                        // A cached result while online is dropped. Offline it is used but sets no
                        // cached-data flag.
                        if (ApiHelper.isInternetAvailable() && viceResponse.getUrl().equals("cache-data")) {
                            return;
                        }
                        ArrayList<Channel> channelsList = response.body();
                        // Replaces the list instead of appending, so an older channel list is
                        // discarded.
                        channelModules = DisplayModuleListFormatter.formatListFromShowsWithChannels(showsFromNetwork,channelsList);

                        if(getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initShowsScreenLayout(allShowsModules);
                                }
                            });
                        }
                    }
                    @Override
                    public void failure(ViceResponse error) {
                        // As with topics, a failure other than an unauthorized retry leaves the
                        // grid unlaid by this chain.
                        if (error.getUrl().equals("cache-fail")) {
                            return;
                        }
                        if (error.getUrl().equals("network-fail")) {
                            if (ApiHelper.isInternetAvailable()) {
                                if (AuthHelper.isUnauthorized(error)) {
                                    formatChannelsShowsLists();
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Lays out the shows grid with the given display modules,
     * or shows the no-data error when there are none.
     *
     * @param items - the display module data
     */
    public void initShowsScreenLayout(final ArrayList<DisplayModule> items) {

        // Null or empty input shows the no-data error, and only while online.
        if (items == null || items.size() == 0) {
            displayNoDataErrorMessage();
            return;
        }

        // Phones use 2 columns, tablets in portrait 4, and tablets in landscape 6. A tablet with
        // no attached activity also falls to 6.
        if(!ViewHelper.isTablet()) {
            spanCount = 2;
        }else if(getActivity() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = 4;
        }else{
            spanCount = 6;
        }

        // All view work runs on the UI thread and is skipped when the fragment has no activity.
        if (getActivity() != null) {
            final RefreshDisplayModuleInterface refreshInterface = this;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    final ArrayList<DisplayModule> moduleList = items;
                    // This new manager gets no SpanSizeLookup, so every item spans one column;
                    // only onConfigurationChanged installs a lookup that knows module types.
                    layoutManager = new GridLayoutManager(getContext(),spanCount);

                    // Added once per view; a relayout reuses it, since it reads spanCount live.
                    if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view,
                                                   RecyclerView parent, RecyclerView.State state) {
                            //dont set top margin for header
                            int viewPosition = parent.getChildLayoutPosition(view);
                            // The return comes before every offset is set, so the first item gets
                            // no side or bottom spacing either.
                            if(viewPosition == 0) return;

                            int halfSpace = ViewHelper.dpToPx(10);
                            // index is 1-based, so adapter position p gives p + 1.
                            int index = parent.getChildAdapterPosition(view) + 1;

                            // Only the first row after the header gets a top margin. For example,
                            // with spanCount 2, indexes 2 and 3 (positions 1 and 2) get one and
                            // index 4 does not; with spanCount 6, indexes 2 to 7 get one.
                            switch(spanCount){
                                case 1:
                                    if(index == 1) { outRect.top = halfSpace; }
                                    break;
                                case 2:
                                    if(index <= 3) { outRect.top = halfSpace; }
                                    break;
                                case 4:
                                    if(index <= 5) { outRect.top = halfSpace; }
                                    break;
                                case 6:
                                    if(index <= 7){ outRect.top = halfSpace; }
                                    break;
                            }

                            // Each index that is a multiple of spanCount gets spacing on both
                            // sides, and the rest only on the right. With spanCount 2, index 2
                            // gets both sides and index 3 gets the right only.
                            if(spanCount > 1) {
                                if (index % spanCount == 0) {
                                    outRect.right = halfSpace;
                                    outRect.left = halfSpace;
                                } else {
                                    outRect.right = halfSpace;
                                }
                            }else{
                                outRect.left = halfSpace;
                                outRect.right = halfSpace;
                            }
                            // Every item except position 0 gets the same bottom gap.
                            outRect.bottom = halfSpace;
                        }

                    });

                    recyclerView.setLayoutManager(layoutManager);
                    bundle.putBoolean("usesFooter", false);
                    bundle.putBoolean("vicelandSort", false);
                    bundle.putBoolean("shouldShowMeta", true);
                    bundle.putInt("hero_display_type", -11);
                    // Each layout builds a new adapter around the given list.
                    // refreshDataSetinterface lets the sort header call requestRefreshDataSet on
                    // this fragment.
                    displayModuleAdapter = new DisplayModuleAdapter(moduleList, bundle, null);
                    displayModuleAdapter.refreshDataSetinterface = refreshInterface;
                    recyclerView.setAdapter(displayModuleAdapter);
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    // Set only after the adapter is attached, so a load that ends before this
                    // keeps going through the topic and channel chain.
                    hasLaidOutScreen = true;

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public String getTabName() {
        return TAB_NAME;
    }

    /**
     * Hides the grid and spinner and shows the error view. isShowingErrorConnection makes the next
     * resume or reconnect reload everything.
     */
    private void showErrorMessage(final String title, final String desc) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown once the view is destroyed; onViewCreated sets up the next one.
                if (viewRoot == null) return;
                isShowingErrorConnection = true;
                recyclerView.setVisibility(View.GONE);
                errorViewScrollView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                errorTitleTextView.setText(title);
                errorDescTextView.setText(desc);
            }
        });
    }

    @Override
    public void networkAction(boolean isConnected) {
        // On reconnect after showing cached data or an error, it restores the grid view and
        // reloads from page 1. Because hasLaidOutScreen is reset, the topic and channel lists are
        // rebuilt too. Posting runs the work on the UI thread.
        if (isConnected && (isTopicsCachedData || isShowsCachedData || isShowingErrorConnection)) {
            Timber.d("networkAction - networkDown");
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    isShowingErrorConnection = false;
                    hasLaidOutScreen = false;
                    recyclerView.setVisibility(View.VISIBLE);
                    errorViewScrollView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(true);
                    onSwipeToRefresh();
                }
            });
        }
    }

    boolean isVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Timber.e("setUserVisibleHint - isVisibleToUser: " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * -1 means no pause time is recorded; onPause sets it and onResume clears it.
     */
    long toBackgroundTimestamp = -1L;

    @Override
    public void onResume() {
        super.onResume();
        // Offline, resume does nothing and keeps the pause time, so a later resume while online
        // still measures the whole time away.
        if (ApiHelper.isInternetAvailable()) {
            if (isTopicsCachedData || isShowsCachedData || isShowingErrorConnection) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        isShowingErrorConnection = false;
                        hasLaidOutScreen = false;
                        recyclerView.setVisibility(View.VISIBLE);
                        errorViewScrollView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(true);
                        onSwipeToRefresh();
                    }
                });

                toBackgroundTimestamp = -1L;
            } else {
                // For example, paused for 11 minutes, 660000 ms is more than 600000, so everything
                // reloads with the topic and channel lists; after 5 minutes nothing reloads.
                if (toBackgroundTimestamp != -1L) {

                    // refresh when the screen was in the background for more than 10 minutes
                    if ((System.currentTimeMillis() - toBackgroundTimestamp) > 600000L) {
                        hasLaidOutScreen = false;
                        swipeRefreshLayout.setRefreshing(true);
                        onSwipeToRefresh();
                    }
                }

                toBackgroundTimestamp = -1L;
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        toBackgroundTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onLiveStateChange() {
        //noop
    }

    @Override
    public int getFragmentType() {
        return 2;
    }

    @Override
    public void requestRefreshDataSet(int action) {
        Timber.d("requestRefreshDataSet");
        String analyticsSort = "";
        // Read before the list is replaced, because the removal notices below need the old size.
        int oldSize = displayModuleAdapter.mDisplayModuleList.size();

        switch(action){
            case HeaderItem.SORT_BY_NAME_ACTION:
                displayModuleAdapter.mFeedContextBundle.putBoolean("showItemCarouselDisplay",false);
                // Sorts a copy so allShowsModules keeps its original order for the latest sort.
                // Titles are compared in lower case, and pairs that are not both Show records
                // compare equal.
                ArrayList<DisplayModule> moduleSorted = new ArrayList<>();
                moduleSorted.addAll(allShowsModules);
                Collections.sort(moduleSorted, new Comparator<DisplayModule>() {
                    @Override
                    public int compare(DisplayModule lhs, DisplayModule rhs) {
                        if(lhs.getRecord() instanceof Show && rhs.getRecord() instanceof Show) {
                            return ((Show)lhs.getRecord()).getTitle().toLowerCase().compareTo(((Show)rhs.getRecord()).getTitle().toLowerCase());
                        }else{
                            return 0;
                        }
                    }
                });
                displayModuleAdapter.mDisplayModuleList =  moduleSorted;
                // Starts at 1 so the sort header at index 0 is not rebound; the old and new lists
                // may differ in size.
                displayModuleAdapter.notifyItemRangeRemoved(1,oldSize - 1);
                displayModuleAdapter.notifyItemRangeInserted(1,displayModuleAdapter.mDisplayModuleList.size() - 1);
                // The grid sorts get 30dp side margins on tablets; the topic and channel sorts
                // reset them to 0.
                if(ViewHelper.isTablet()) {
                    ((FrameLayout.LayoutParams)swipeRefreshLayout.getLayoutParams()).leftMargin = ViewHelper.dpToPx(30);
                    ((FrameLayout.LayoutParams)swipeRefreshLayout.getLayoutParams()).rightMargin = ViewHelper.dpToPx(30);
                }
                analyticsSort = "A-Z";
                break;
            case HeaderItem.SORT_BY_TIME_ACTION:
                displayModuleAdapter.mFeedContextBundle.putBoolean("showItemCarouselDisplay",false);
                // Assigns the shared list itself, not a copy, so later changes to allShowsModules
                // show up in the adapter.
                displayModuleAdapter.mDisplayModuleList =  allShowsModules;
                displayModuleAdapter.notifyItemRangeRemoved(1,oldSize - 1);
                displayModuleAdapter.notifyItemRangeInserted(1,displayModuleAdapter.mDisplayModuleList.size() - 1);
                if(ViewHelper.isTablet()) {
                    ((FrameLayout.LayoutParams)swipeRefreshLayout.getLayoutParams()).leftMargin = ViewHelper.dpToPx(30);
                    ((FrameLayout.LayoutParams)swipeRefreshLayout.getLayoutParams()).rightMargin = ViewHelper.dpToPx(30);
                }
                analyticsSort = "Latest";
                break;
            case HeaderItem.SORT_BY_TOPIC_ACTION:
                // Switches the adapter to carousel rows before the list is swapped through
                // updateDisplayModules.
                displayModuleAdapter.mFeedContextBundle.putBoolean("showItemCarouselDisplay",true);
                // The sort header's choice is stored on the first module; while a refresh has
                // emptied the list, the grid is left as it is.
                if (topicModules.isEmpty()) break;
                topicModules.get(0).displayData.putInt("sortAction",HeaderItem.SORT_BY_TOPIC_ACTION);
                displayModuleAdapter.updateDisplayModules(topicModules);
                ((FrameLayout.LayoutParams)swipeRefreshLayout.getLayoutParams()).leftMargin = ViewHelper.dpToPx(0);
                ((FrameLayout.LayoutParams)swipeRefreshLayout.getLayoutParams()).rightMargin = ViewHelper.dpToPx(0);
                break;
            case HeaderItem.SORT_BY_CHANNEL_ACTION:
                displayModuleAdapter.mFeedContextBundle.putBoolean("showItemCarouselDisplay",true);
                // channelModules is filled by formatChannelsShowsLists and left alone while empty.
                if (channelModules.isEmpty()) break;
                channelModules.get(0).displayData.putInt("sortAction",HeaderItem.SORT_BY_CHANNEL_ACTION);
                displayModuleAdapter.updateDisplayModules(channelModules);
                ((FrameLayout.LayoutParams)swipeRefreshLayout.getLayoutParams()).leftMargin = ViewHelper.dpToPx(0);
                ((FrameLayout.LayoutParams)swipeRefreshLayout.getLayoutParams()).rightMargin = ViewHelper.dpToPx(0);
                break;
        }


        // Only the A-Z and Latest sorts set analyticsSort, so topic and channel sorts send no
        // event.
        if(!analyticsSort.isEmpty()) {
            HashMap<String, Object> metaData = new HashMap<>();
            metaData.put("pageModuleIndex", String.valueOf(0));
            metaData.put("category", "AllShows");
            metaData.put("pageModuleName", analyticsSort);
            AnalyticsManager.getInstance().trackEventByType("click", "VICE News - All Shows", "VICE News", "Sort Filter", null, metaData);
        }
    }

    /**
     * Recomputes the column count from the new orientation, using the same phone and tablet rule
     * as initShowsScreenLayout, and installs a type-aware lookup. For example, in tablet
     * landscape, six "single_item" modules share a row, and headers, sorts, heroes and carousels
     * fill a row alone.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(!ViewHelper.isTablet()){
            spanCount = 2;
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            spanCount = 4;
        }else{
            spanCount = 6;
        }
        layoutManager = new GridLayoutManager(getContext(),spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A position past the list end gets a full row instead of reading an item.
                if(position >= displayModuleAdapter.mDisplayModuleList.size()) return spanCount;
                switch(displayModuleAdapter.mDisplayModuleList.get(position).module_type) {
                    case "header":
                        return spanCount;
                    case "shows_sort":
                        return spanCount;
                    case "hero":
                        return spanCount;
                    case "carousel":
                        return spanCount;
                    case "single_item":
                        return 1;

                }
                return spanCount;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }
}
