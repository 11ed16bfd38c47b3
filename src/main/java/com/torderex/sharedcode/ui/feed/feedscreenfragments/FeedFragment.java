/*
 * Shows a paged grid feed of either articles or videos, optionally scoped to the topic or channel
 * held in the fragment's arguments, with ad rows mixed into the list. The factory methods fill the
 * arguments Bundle; onViewCreated reads it and requests page 1 through getArticles or getVideos,
 * whose DataFetcher callbacks turn records into DisplayModule entries with
 * formatContentIntoModuleList, add ads with insertAdsIntoModuleList, and then build or notify the
 * ContentFeedAdapter. A scroll listener requests further pages until the server's X-Total-Count is
 * reached. Swipe-to-refresh, regained connectivity and resuming after a long pause all restart
 * from page 1. For videos, getVideosByShow also fetches a show carousel, and on the first load it
 * is the step that creates the adapter. The fields moduleList, mAdapter, feedPage, the item
 * counters and the mIsLoading and mIsLastPage flags are shared by all of these paths.
 */
package com.torderex.sharedcode.ui.feed.feedscreenfragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.torderex.sharedcode.R;
import com.torderex.sharedcode.database.models.Article;
import com.torderex.sharedcode.database.models.BaseViceModel;
import com.torderex.sharedcode.database.models.Channel;
import com.torderex.sharedcode.database.models.Collection;
import com.torderex.sharedcode.database.models.CollectionItem;
import com.torderex.sharedcode.database.models.DisplayModule;
import com.torderex.sharedcode.database.models.Show;
import com.torderex.sharedcode.database.models.Topic;
import com.torderex.sharedcode.database.models.Video;
import com.torderex.sharedcode.networking.domain.DataFetcher;
import com.torderex.sharedcode.networking.utils.AuthHelper;
import com.torderex.sharedcode.networking.utils.ViceCallback;
import com.torderex.sharedcode.networking.utils.ViceResponse;
import com.torderex.sharedcode.ui.displaypresentation.ContentFeedAdapter;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.TaggedFragment;
import com.torderex.sharedcode.ui.feed.ContentFeedsActivity;
import com.torderex.sharedcode.ui.feed.HomeFeedsActivity;
import com.torderex.sharedcode.utils.ApiHelper;
import com.torderex.sharedcode.utils.ErrorMessageFactory;
import com.torderex.sharedcode.utils.LocaleHelper;
import com.torderex.sharedcode.utils.ViewHelper;
import com.torderex.sharedcode.utils.analytics.AnalyticsDataBuilder;
import com.torderex.sharedcode.utils.analytics.AnalyticsHelper;
import com.torderex.sharedcode.utils.analytics.AnalyticsManager;
import com.torderex.sharedcode.utils.viewwidgets.GridMarginDecoration;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import okhttp3.Headers;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements TaggedFragment so the host can read this fragment's tag, tab name and feed type, and
 * can pass connectivity changes to networkAction.
 */
public class FeedFragment extends Fragment implements TaggedFragment {

    /**
     * Values stored under the "readWatch" argument; onViewCreated also treats -1 as READ.
     */
    public static final int READ = 1;
    public static final int WATCH = 2;
    /**
     * Set by the factory methods and returned by getFragmentTag and getTabName; the load-more
     * analytics upper-case TAG to derive the screen name.
     */
    public String TAG = "";
    public String TAB_NAME = "";
    /**
     * Views bound by ButterKnife in onCreateView; they are null until then, which is why
     * scrollToTop checks feedList.
     */
    @BindView(R.id.feed_spinner)
    ProgressBar spinner;
    @BindView(R.id.content_recycler_view)
    RecyclerView feedList;
    @BindView(R.id.swipe_to_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.custom_feed_spinner)
    ImageView customSpinner;
    @BindView(R.id.error_view_scrollview)
    NestedScrollView errorViewScrollView;
    @BindView(R.id.error_msg_desc_tv)
    TextView errorDescTextView;
    @BindView(R.id.error_msg_title_tv)
    TextView errorTitleTextView;
    View viewRoot;
    GridMarginDecoration mDecoration;
    ContentFeedAdapter mAdapter;
    Bundle feedContextBundle;
    /**
     * The list the adapter displays, built up by formatContentIntoModuleList and
     * insertAdsIntoModuleList. A null entry is the loading placeholder appended during load-more,
     * and spanSizeLookup reads entries by their adapter position.
     */
    ArrayList<DisplayModule> moduleList;
    ArrayList<? extends BaseViceModel> models;
    /**
     * Saved in onConfigurationChanged so the rebuilt list can scroll back to the row that was on
     * screen.
     */
    int firstVisiblePosition;
    /**
     * Deepest vertical scroll offset reached so far; the first scroll listener only ever raises
     * it.
     */
    int yScrollPos;
    /**
     * Together these gate the load-more listener: no page is requested while a request is running
     * or after the server total has been reached.
     */
    boolean mIsLastPage = false;
    boolean mIsLoading = false;
    /**
     * Set by showErrorMessage; while true, networkAction and onResume restore the list and start a
     * page-1 refresh.
     */
    boolean isShowingErrorConnection = false;
    boolean isFromContentFeeds = false;

    /**
     * Server-side item count read from the X-Total-Count header of network responses and compared
     * with articleCounter or videosCounter to find the last page.
     */
    int totalCount = 0;
    /**
     * One-based page number: increased before each load-more request and reset to 1 by
     * onSwipeToRefresh.
     */
    int feedPage = 1;
    int displayType;
    /**
     * Returned by getFragmentType; -1 until a factory method sets it.
     */
    int feedType = -1;
    /**
     * Default relational ids: the show id is used by getVideosByShow, the section id by
     * getArticles and the topic id by getVideos when no topic or channel was passed in.
     */
    String viceNewsShowId = "57c0c2a2c58989761a7295e8";
    String viceNewsSectionId = "5d387c9b3a09250008932ffd";
    String viceNewsTopicId = "57a204af8cb727dec7951d13";

    GridLayoutManager mLayoutManager;
    /**
     * Column count of the grid: 1 on phones, 3 on tablets in portrait and 4 in landscape. Items
     * that must fill a whole row return this value from spanSizeLookup.
     */
    int spanSize = 1;

    /**
     * True from onSwipeToRefresh until a fetch callback finishes, so that callback replaces the
     * existing list instead of appending to it.
     */
    boolean swipeRefreshing = false;
    boolean showAds = false;
    /**
     * Running counts of received items, used as each item's indexPosition and compared with
     * totalCount; both are reset to 0 on refresh.
     */
    int articleCounter = 0;
    int videosCounter = 0;
    /**
     * True when the last successful result came from the cache while offline; it blocks load-more
     * and triggers a refresh once connectivity returns.
     */
    boolean isCachedData = false;
    public boolean isVisible = false;
    /**
     * Time of the last onPause in milliseconds, or -1; onResume refreshes when more than ten
     * minutes have passed since then.
     */
    long toBackgroundTimestamp = -1;

    /**
     * Builds a feed with no topic or channel, so the requests fall back to the default ids. The
     * feed type is kept both in a field and under "readWatch", because the fetch paths read it
     * from the arguments.
     */
    public static FeedFragment newInstance(String screenName, String tag, int feedType, boolean isFirstTab) {
        FeedFragment f = new FeedFragment();
        f.TAG = tag;
        f.TAB_NAME = screenName;
        f.feedType = feedType;

        Bundle args = new Bundle();
        args.putInt("readWatch", feedType);
        args.putBoolean("firstInTabs", isFirstTab);
        f.setArguments(args);

        return f;
    }

    /**
     * Channel-scoped feed: the channel goes into the arguments, and isContentFeed controls whether
     * the channel name is reported in the load-more analytics.
     */
    public static FeedFragment newInstanceChannel(Channel channel, String screenName, String tag, int feedType, boolean isFirstTab,
                                                  boolean isContentFeed) {
        FeedFragment f = new FeedFragment();
        f.TAG = tag;
        f.TAB_NAME = screenName;
        f.isFromContentFeeds = isContentFeed;
        f.feedType = feedType;

        Bundle args = new Bundle();
        args.putParcelable("channel", channel);
        args.putInt("readWatch", feedType);
        args.putBoolean("firstInTabs", isFirstTab);
        f.setArguments(args);

        return f;
    }

    /**
     * Topic-scoped feed; it is built the same way as the channel variant, but the topic is stored
     * under "topic".
     */
    public static FeedFragment newInstanceTopic(Topic topic, String screenName, String tag, int feedType, boolean isFirstTab,
                                                boolean isContentFeed) {
        FeedFragment f = new FeedFragment();
        f.TAG = tag;
        f.TAB_NAME = screenName;
        f.isFromContentFeeds = isContentFeed;
        f.feedType = feedType;
        Bundle args = new Bundle();
        args.putParcelable("topic", topic);
        args.putInt("readWatch", feedType);
        args.putBoolean("firstInTabs", isFirstTab);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Timber.d("onCreate: " + TAG);

        // All three factory methods set arguments, so getArguments() is non-null here; the first
        // tab is treated as visible straight away.
        boolean firstInTab = getArguments().getBoolean("firstInTabs");
        if (firstInTab) {
            this.isVisible = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView: " + TAG);
        viewRoot = inflater.inflate(R.layout.feed_fragment, container, false);
        ButterKnife.bind(this, viewRoot);

        customSpinner.setVisibility(View.VISIBLE);
        // Plays the animated loader GIF in customSpinner with the memory cache skipped and only
        // the decoded resource cached on disk.
        Glide.with(this).asGif().load(R.drawable.loader_vicenews)
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(customSpinner);

        // Tablets get 22dp of horizontal padding around the grid.
        if (ViewHelper.isTablet()) {
            feedList.setPadding(ViewHelper.dpToPx(22), 0, ViewHelper.dpToPx(22), 0);
        }

        // Records the largest scroll offset reached; scrolling back up leaves yScrollPos
        // unchanged.
        feedList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (feedList.computeVerticalScrollOffset() > yScrollPos) {
                    yScrollPos = feedList.computeVerticalScrollOffset();
                }
            }
        });

        // Must run before onViewCreated, whose load-more listener reads mLayoutManager.
        handleSpanSize();
        return viewRoot;
    }

    /**
     * Creates a new GridLayoutManager each time it is called, so a call from
     * onConfigurationChanged picks up the new orientation; for example, a tablet in landscape gets
     * 4 columns.
     */
    private void handleSpanSize() {
        if (ViewHelper.isTablet()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                spanSize = 3;
            } else {
                spanSize = 4;
            }
        } else {
            spanSize = 1;
        }

        mLayoutManager = new GridLayoutManager(getActivity(), spanSize);
        mLayoutManager.setSpanSizeLookup(spanSizeLookup);

        // Stops touch events from being split between two children, so two rows cannot be tapped
        // at the same moment.
        feedList.setMotionEventSplittingEnabled(false);
        feedList.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        feedList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // When the view is recreated while the adapter still holds items, that adapter is
        // reattached instead of fetching again.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            feedList.setAdapter(mAdapter);
            setSpinnerVisibility(View.GONE);
        } else {
            Class relationalClass = null;
            String relationalId = null;

            Topic topic = getArguments().getParcelable("topic");
            Channel channel = getArguments().getParcelable("channel");
            int readWatch = getArguments().getInt("readWatch");

            // If both are present, the topic wins; with neither, relationalClass and relationalId
            // stay null and the fetch uses the default id.
            if (topic != null) {
                relationalClass = Topic.class;
                relationalId = topic.id;
            } else if (channel != null) {
                relationalClass = Channel.class;
                relationalId = channel.id;
            }

            if (readWatch == READ || readWatch == -1) {
                // The channel name is passed only for channel feeds, and in that case channel is
                // non-null.
                getArticles(feedPage, relationalClass, relationalId, false, (relationalClass == Channel.class) ? channel.name : null);
            } else if (readWatch == WATCH) {
                getVideos(feedPage, relationalClass, relationalId, false);
            }
        }

        // When offline, a pull stops the indicator and shows the "timeout" error message instead
        // of refreshing.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (ApiHelper.isInternetAvailable()) {
                onSwipeToRefresh();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                ErrorMessageFactory.getInstance().showErrorMessage(getContext(), "timeout");
            }
        });

        FadeInAnimator animator = new FadeInAnimator();
        // Change animations are turned off so changed rows redraw without a fade.
        animator.setSupportsChangeAnimations(false);
        feedList.setItemAnimator(animator);
        // Load-more listener: near the end of the list it appends a loading row, sends an
        // analytics event and fetches the next page.
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!mIsLoading && !mIsLastPage) {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                    // Fires when the last adapter item is on screen; for example, 4 visible
                    // children starting at position 6 with 10 items give 10 >= 10. Checking
                    // firstVisibleItemPosition >= 0 rules out the no-position value returned while
                    // nothing is laid out.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                        // Pages are only fetched from the network; while cached data is shown,
                        // scrolling to the bottom shows the network-down snackbar instead.
                        if (ApiHelper.isInternetAvailable() && !isCachedData) {
                            // The insert is posted because RecyclerView does not allow adapter
                            // changes inside a scroll callback. The null row is removed again by
                            // the fetch callback when hasLoadMore is true.
                            recyclerView.post(new Runnable() {
                                public void run() {
                                    moduleList.add(null);
                                    mAdapter.notifyItemInserted(moduleList.size() - 1);
                                }
                            });

                            // Incremented before the request, so the analytics label feedPage - 1
                            // counts the load-mores: fetching page 2 reports "1".
                            feedPage++;
                            String action;
                            String category;

                            Topic topic = getArguments().getParcelable("topic");
                            Channel channel = getArguments().getParcelable("channel");
                            int readWatch = getArguments().getInt("readWatch");

                            // The analytics category follows readWatch, and the {count}
                            // placeholder in the action is replaced with the load-more number
                            // below.
                            if (readWatch == READ) {
                                action = "ReadSection | Load More | {count}";
                                category = "ReadSection";
                            } else {
                                action = "WatchSection | Load More | {count}";
                                category = "WatchSection";
                            }

                            // The screen name comes from the upper-cased tag, the feed type, the
                            // content-feed flag and the channel name; the event is sent only when
                            // it is non-empty.
                            String fragmentTag = getFragmentTag().toUpperCase();
                            String screenName = AnalyticsHelper.getScreenNameFromTag(fragmentTag, readWatch, isFromContentFeeds,
                                    channel != null ? channel.name : null);

                            Class relationalClass = null;
                            String relationalId = null;
                            String channelName = "";
                            String topicName = "";

                            if (topic != null) {
                                relationalClass = Topic.class;
                                relationalId = topic.id;
                                // Topic and channel names are reported only for content feeds;
                                // otherwise they stay as empty strings.
                                topicName = isFromContentFeeds ? topic.name : "";
                            } else if (channel != null) {
                                relationalClass = Channel.class;
                                relationalId = channel.id;
                                channelName = isFromContentFeeds ? channel.name : "";
                            }

                            if (!action.isEmpty() && !screenName.isEmpty()) {
                                AnalyticsDataBuilder dataBuilder = new AnalyticsDataBuilder()
                                        .setScreeName(screenName)
                                        .setMvpd(AnalyticsHelper.getProvider())
                                        .setLocale(LocaleHelper.getInstance().getApiLocale().toString().toLowerCase())
                                        .setChannel(channelName)
                                        .setTopics(topicName)
                                        .setLabel(String.valueOf(feedPage - 1))
                                        .setValue("")
                                        .setCategory(category);

                                AnalyticsManager.getInstance()
                                        .trackEvent(action.replace("{count}", String.valueOf(feedPage - 1)), dataBuilder.build());
                            }

                            // Requests the next page with hasLoadMore set, so the callback first
                            // removes the placeholder row.
                            if (readWatch == WATCH) {
                                getVideos(feedPage, relationalClass, relationalId, true);
                            } else {
                                getArticles(feedPage, relationalClass, relationalId, true, (relationalClass == Channel.class) ? channel.name : null);
                            }
                        } else {
                            // Only these two host activity types get the network-down snackbar.
                            if (getActivity() instanceof HomeFeedsActivity) {
                                ((HomeFeedsActivity) getActivity()).initNetworkDownSnackbar();
                            } else if (getActivity() instanceof ContentFeedsActivity) {
                                ((ContentFeedsActivity) getActivity()).initNetworkDownSnackbar();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Restarts paging at page 1 and resets the matching item counter. swipeRefreshing makes the
     * callback clear and rebuild moduleList. Also called by networkAction and onResume.
     */
    public void onSwipeToRefresh() {
        Timber.d("onRefresh");
        swipeRefreshing = true;
        feedPage = 1;

        int readWatch = getArguments().getInt("readWatch");
        Topic topic = getArguments().getParcelable("topic");
        Channel channel = getArguments().getParcelable("channel");
        Class relationalClass = null;
        String relationalId = null;

        if (topic != null) {
            relationalClass = Topic.class;
            relationalId = topic.id;
        } else if (channel != null) {
            relationalClass = Channel.class;
            relationalId = channel.id;
        }

        if (readWatch == WATCH) {
            videosCounter = 0;
            getVideos(feedPage, relationalClass, relationalId, false);
        } else {
            articleCounter = 0;
            getArticles(feedPage, relationalClass, relationalId, false, (relationalClass == Channel.class) ? channel.name : null);
        }
    }

    /**
     * Full-width rows: an article record at position 0, any record of model type 2, ads, the
     * footer when it is the adapter's last position, and any position past the end of moduleList.
     * Everything else, including a null loading row, takes one column; for example, on a portrait
     * tablet with spanSize 3, single items sit three to a row.
     */
    GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {

            if (position < moduleList.size() && moduleList.get(position) != null && moduleList.get(position).getRecord() != null
                    && (position == 0 && moduleList.get(position).getRecord().getModelType() == 0)) {
                return spanSize;
            }

            if (position < moduleList.size() && moduleList.get(position) != null && moduleList.get(position).getRecord() != null &&
                    moduleList.get(position).getRecord().getModelType() == 2) {
                return spanSize;
            }

            if (position < moduleList.size()) {
                if (moduleList.get(position) != null && (moduleList.get(position).displayData.getBoolean("isAd", false)
                        || (mAdapter.mUsesFooter && (position == mAdapter.getItemCount() - 1)))) {
                    return spanSize;
                }
                return 1;
            } else {
                return spanSize;
            }
        }
    };

    /**
     * Fetches one page of articles and either builds the list (first load), appends to it
     * (load-more) or replaces it (refresh). mIsLoading is set first so the scroll listener cannot
     * send a second request while this one runs.
     */
    public void getArticles(final int page, final Class relationClass, final String relationClassId, boolean hasLoadMore, String channelName) {
        mIsLoading = true;
        Timber.d("relationClass: " + relationClass);
        Timber.d("relationClassId: " + relationClassId);

        ViceCallback articlesCallback = new ViceCallback<Response<ArrayList<Article>>>() {

            @Override
            public void success(Response<ArrayList<Article>> response, ViceResponse viceResponse) {
                swipeRefreshLayout.setRefreshing(false);

                ArrayList<Article> articles = response.body();
                Headers headers = response.headers();
                // A copy is taken so null records can be removed while the original list is
                // iterated.
                ArrayList<Article> tempArticles = new ArrayList<>(articles);

                // A cache result that arrives while the device is online is dropped, leaving the
                // list to be filled by a network result; clearing isCachedData keeps paging
                // enabled.
                if (ApiHelper.isInternetAvailable() && viceResponse.getUrl().equals("cache-data")) {
                    isCachedData = false;
                    return;
                }

                // A cache result received offline marks the feed as cached, which blocks load-more
                // until networkAction or onResume refreshes.
                if (viceResponse.getUrl().equals("cache-data")) {
                    isCachedData = true;
                }

                // Only network responses update totalCount, so a cached page keeps the previous
                // total.
                if (viceResponse.getUrl().equals("network-data") && headers.get("X-Total-Count") != null) {
                    String totalNewsCount = headers.get("X-Total-Count");
                    totalCount = Integer.parseInt(totalNewsCount);
                }

                // Numbering carries on across pages through articleCounter: if the first page
                // brings 10 articles they get 0 to 9, and the next page starts at 10.
                for (Article valueArticle : articles) {
                    if (valueArticle == null) {
                        tempArticles.remove(valueArticle);
                    } else {
                        valueArticle.indexPosition = articleCounter;
                        articleCounter++;
                    }
                }

                // An empty first page shows the no-data view instead of an empty list.
                if (page == 1 && articles.size() == 0) {
                    showErrorMessage(getString(R.string.error_no_data_title_msg), getString(R.string.error_no_data_desc_msg));
                    return;
                }

                // All list and view changes run on the main thread; they are skipped when the
                // fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // First load: a local context bundle (not the field of the same name)
                            // describes the feed to the adapter, carrying the tag, the topic slug
                            // or the channel parcelable.
                            if (mAdapter == null) {
                                Bundle feedContextBundle = new Bundle();
                                feedContextBundle.putBoolean("fromPopularArticles", true);
                                feedContextBundle.putString("tag_name", getFragmentTag());
                                feedContextBundle.putString("class_name", FeedFragment.class.toString());

                                if (relationClass != null) {
                                    if (relationClass.equals(Topic.class)) {
                                        Topic topic = getArguments().getParcelable("topic");
                                        if (topic != null) {
                                            feedContextBundle.putString("topic", topic.slug);
                                        }
                                    } else if (relationClass.equals(Channel.class)) {
                                        Channel channel = getArguments().getParcelable("channel");
                                        if (channel != null) {
                                            feedContextBundle.putParcelable("channel", channel);
                                        }
                                    }
                                }

                                feedContextBundle.putInt("readWatch", READ);
                                if (tempArticles != null && tempArticles.size() > 0) {
                                    feedContextBundle.putInt("readWatch", READ);
                                    if (relationClass != null) {
                                        feedContextBundle.putBoolean("isForContentFeed", true);
                                        feedContextBundle.putBoolean("isForContentFeed", true);
                                    }

                                    // Built with a hero, so formatContentIntoModuleList takes the
                                    // first article out of tempArticles and makes it a full-width
                                    // "hero" module.
                                    moduleList = new ArrayList<>();
                                    formatContentIntoModuleList(tempArticles, true, feedContextBundle);
                                    insertAdsIntoModuleList(false);

                                    // Phones get the condensed article layout, tablets the margin
                                    // layout.
                                    if (!ViewHelper.isTablet()) {
                                        feedContextBundle.putBoolean("contentDisplayCondensed", true);
                                    } else {
                                        feedContextBundle.putBoolean("contentMargins", true);
                                    }

                                    if (ViewHelper.isTablet()) {
                                        mAdapter = new ContentFeedAdapter(moduleList, -13, feedContextBundle, false, false);
                                    } else {
                                        mAdapter = new ContentFeedAdapter(moduleList, -20, feedContextBundle, false, false);
                                    }

                                    // The footer stays on until a response shows that the last
                                    // page has been reached.
                                    mAdapter.setUsesFooter(true);
                                    feedList.setAdapter(mAdapter);
                                    setSpinnerVisibility(View.GONE);
                                    feedList.scrollToPosition(0);
                                }
                            } else {
                                // Removes the null placeholder added by the scroll listener; after
                                // the removal, the new size is the index the placeholder had.
                                if (hasLoadMore) {
                                    moduleList.remove(moduleList.size() - 1);
                                    mAdapter.notifyItemRemoved(moduleList.size());
                                }

                                // The size is taken before appending, so the range from the old
                                // size to the new size, new ads included, is reported as inserted.
                                int itemCount = moduleList.size();
                                if (tempArticles != null && tempArticles.size() > 0) {

                                    if (!swipeRefreshing) {

                                        formatContentIntoModuleList(tempArticles, false, null);
                                        insertAdsIntoModuleList(false);
                                        mAdapter.notifyItemRangeInserted(itemCount, moduleList.size() - itemCount);
                                    } else {

                                        mIsLoading = true;
                                        moduleList.clear();

                                        formatContentIntoModuleList(tempArticles, true, null);
                                        insertAdsIntoModuleList(false);
                                        mAdapter.notifyDataSetChanged();
                                        mIsLoading = false;
                                    }
                                }
                            }

                            if (mAdapter != null && mAdapter.getItemCount() >= 1) {
                                // The server total is compared with the number of articles
                                // fetched so far. Once it counts as the last page, the footer is
                                // turned off and the scroll listener stops requesting pages.
                                mIsLastPage = totalCount > articleCounter ? false : true;
                                // Example: with a header total of 35 and pages of 10, the counter
                                // reads 30 after three pages, so paging goes on; after the fourth
                                // it reads 40 and the footer is turned off.
                                if (mIsLastPage) {
                                    mAdapter.setUsesFooter(false);
                                }

                                mIsLoading = false;
                                setSpinnerVisibility(View.GONE);
                            }

                            // Cleared after every UI pass, so only the first response after a
                            // refresh replaces the list.
                            swipeRefreshing = false;
                        }
                    });
                }
            }

            @Override
            public void failure(ViceResponse viceResponse) {
                Timber.d("getArticles failure url: " + viceResponse.getUrl());
                // When the cache read fails, the connection error is shown only while offline;
                // either way, nothing more happens for this response.
                if (viceResponse.getUrl().equals("cache-fail")) {
                    if (!ApiHelper.isInternetAvailable()) {
                        if (getActivity() != null && isAdded()) {
                            showErrorMessage(getString(R.string.error_connection_title_msg), getString(R.string.error_connection_desc_msg));
                        }
                    }
                    return;
                }

                //if refreshed views when there is connection try again
                if (viceResponse.getUrl().equals("network-fail") && ApiHelper.isInternetAvailable()) {

                    // An unauthorized response reissues the same request with the same arguments.
                    if (AuthHelper.isUnauthorized(viceResponse)) {
                        getArticles(page, relationClass, relationClassId, hasLoadMore, channelName);
                    } else if (getActivity() != null && isAdded()) {
                        // 404 and 500 have their own messages. A timeout on a later page retries
                        // that page, while a timeout on page 1, or any other failure, shows the
                        // no-data view.
                        switch (viceResponse.code) {
                            case HttpURLConnection.HTTP_NOT_FOUND:
                                showErrorMessage(getString(R.string.error_404_title_msg), getString(R.string.error_404_desc_msg));
                                break;
                            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                showErrorMessage(getString(R.string.error_500_title_msg), getString(R.string.error_500_desc_msg));
                                break;
                            default:
                                if (viceResponse.e instanceof SocketTimeoutException) {
                                    if (page > 1) {
                                        getArticles(page, relationClass, relationClassId, hasLoadMore, channelName);
                                    } else {
                                        showErrorMessage(getString(R.string.error_no_data_title_msg), getString(R.string.error_no_data_desc_msg));
                                    }
                                } else {
                                    showErrorMessage(getString(R.string.error_no_data_title_msg), getString(R.string.error_no_data_desc_msg));
                                }
                                break;
                        }
                    }
                }

                // Every failure that gets past the cache-fail return also stops the
                // pull-to-refresh indicator.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        };

        // Requests Article records for the topic or channel id, or for viceNewsSectionId when
        // neither was given, at the requested page; the channel name is forwarded as well.
        DataFetcher.getInstance().getRecordListByRelationalIdAtPage(Article.class,
                relationClass, null, null, relationClassId != null ? relationClassId : viceNewsSectionId, null, page, 10, false, null, null, false, channelName, true, articlesCallback);
    }

    private void setSpinnerVisibility(int visibility) {
        customSpinner.setVisibility(visibility);
    }

    /**
     * Replaces the list with the error view and clears mIsLoading. isShowingErrorConnection lets a
     * later reconnect or resume restore the list. It does nothing when the fragment is detached.
     */
    private void showErrorMessage(final String title, final String text) {
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    isShowingErrorConnection = true;
                    feedList.setVisibility(View.GONE);
                    errorViewScrollView.setVisibility(View.VISIBLE);
                    setSpinnerVisibility(View.GONE);
                    mIsLoading = false;
                    errorTitleTextView.setText(title);
                    errorDescTextView.setText(text);
                }
            });
        }
    }

    /**
     * Walks moduleList and adds an "ad_item" module after every few content rows. On phones, the
     * first ad follows the 4th counted item (2nd for videos), then one follows every 8 items (2
     * for videos). On tablets every entry is counted: in portrait the first ad follows index 5 and
     * later ones every 9 entries, and in landscape every 12 entries. The same spacing values are
     * repeated when the counter is reset below.
     */
    public void insertAdsIntoModuleList(boolean isVideos) {
        Timber.d("insertAdsIntoModuleList");
        int adsCounter;

        if (!ViewHelper.isTablet()) {
            // make it 2 for videos and 8 content
            adsCounter = isVideos ? 2 : 8;
        } else if (ViewHelper.isPortrait()) {
            adsCounter = 9;
        } else {
            adsCounter = 12;
        }

        int articleCount = 4;
        DisplayModule adModule = null;
        boolean isFirstAd = true;
        Topic topic = getArguments().getParcelable("topic");
        Channel channel = getArguments().getParcelable("channel");

        if (isVideos) {
            articleCount = 2;
        }

        for (int i = 0; i < moduleList.size(); i++) {

            // On phones, null rows and date headers are not counted. Example for articles: items
            // at indexes 0 to 3 bring articleCount to 0, so an ad goes in at index 4; from index 5
            // on, eight items later (index 12), the next ad goes in at 13.
            if (!ViewHelper.isTablet() && moduleList.get(i) != null && !moduleList.get(i).module_type.equals("date_header")) {
                adsCounter--;
                articleCount--;
                // the first ad goes right after the first few items
                if (articleCount == 0) {
                    adsCounter = 0;
                    articleCount = -1;
                }
            } else if (ViewHelper.isTablet()) {
                adsCounter--;
                // in portrait the first ad goes after the sixth item
                if (ViewHelper.isPortrait() && i == 5) {
                    adsCounter = 0;
                }
            }

            // The counter is reset before the checks below, so an ad that is skipped still starts
            // a new interval.
            if (adsCounter == 0) {
                if (!ViewHelper.isTablet()) {
                    adsCounter = isVideos ? 2 : 8;
                } else if (ViewHelper.isPortrait()) {
                    adsCounter = 9;
                } else {
                    adsCounter = 12;
                }

                // No ad is added after the final entry of the list.
                if (moduleList.size() == (i + 1)) {
                    return;
                }

                if (moduleList.get(i + 1) != null && moduleList.get(i + 1).displayData != null
                        && (moduleList.get(i + 1).displayData.getBoolean("isAd") ||
                        moduleList.get(i + 1).displayData.getBoolean("isViceNewsView"))) {
                    //Don't add two ads in a row
                    i++;
                    isFirstAd = false;
                } else {
                    // Each ad records the index it follows, the feed type, whether it is the first
                    // ad, and the channel or topic name.
                    adModule = new DisplayModule();
                    adModule.module_type = "ad_item";
                    adModule.displayData.putInt("pos", i);
                    adModule.displayData.putInt("readWatch", getArguments().getInt("readWatch"));
                    adModule.displayData.putBoolean("isAd", true);
                    if (isFirstAd) {
                        adModule.displayData.putBoolean("isFirstAdInFeed", true);
                        isFirstAd = false;
                    }
                    if (channel != null) {
                        adModule.displayData.putString("channel", channel.name);
                    } else if (topic != null){
                        adModule.displayData.putString("topic", topic.name);
                    }
                    moduleList.add(i + 1, adModule);
                    // Stepping over the new ad keeps it out of the count.
                    i++;
                }
            }
        }
    }

    /**
     * Appends one DisplayModule per record to moduleList, which must already exist. With hasHero,
     * the first record is removed from the caller's list and becomes a "vice_news_carousel" (model
     * type 11, a Video) or a "hero" (model type 0, an Article) at position 0, and its display type
     * is written into args when args is given.
     */
    public void formatContentIntoModuleList(ArrayList<? extends BaseViceModel> list, boolean hasHero, Bundle args) {
        int pos = 0;
        DisplayModule module;

        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        if (hasHero) {
            BaseViceModel hero = list.get(0);
            list.remove(0);
            module = new DisplayModule();
            if (hero.getModelType() == 11) {
                module.video = (Video) hero;
                module.module_type = "vice_news_carousel";
                if (args != null) {
                    args.putInt("carousel_display_type", -103);
                }
            } else if (hero.getModelType() == 0) {
                module.article = (Article) hero;
                module.module_type = "hero";
                if (args != null) {
                    args.putInt("hero_display_type", -23);
                }
            }
            module.position = pos;
            moduleList.add(module);
            pos++;
        }

        // When appending to an existing list, numbering continues from the last module's position;
        // for example, if the last module has position 14, the new items start at 15.
        if (moduleList.size() > 0 && !hasHero) {
            pos = moduleList.get(moduleList.size() - 1).position + 1;
            DisplayModule currentModule = moduleList.get(moduleList.size() - 1);

            // If the last module holds no article or video (such as an ad or a carousel), the
            // module before it is read instead, which needs at least two modules.
            if (currentModule.article == null && currentModule.video == null) {
                currentModule = moduleList.get(moduleList.size() - 2);
            }

            Calendar oldTD = new GregorianCalendar();
            long currentModuleDate = 0;
            if (currentModule.article != null) {
                currentModuleDate = currentModule.article.publish_date;
            } else if (currentModule.video != null) {
                currentModuleDate = currentModule.video.publish_date;
            }

            oldTD.setTime(new Date(currentModuleDate));
            oldTD.set(Calendar.SECOND, 0);
            oldTD.set(Calendar.MILLISECOND, 0);
            oldTD.set(Calendar.HOUR_OF_DAY, 0);
            oldTD.set(Calendar.MINUTE, 0);

        } else if (ViewHelper.isTablet()) {
            // tablets start the list with an empty cell
            module = new DisplayModule();
            // With a hero, this empty cell follows it at position 1; without one, it is the first
            // entry.
            module.module_type = "empty_space";
            module.position = pos;
            pos++;
            moduleList.add(module);
        }

        long itemDate;
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i) instanceof Video) {
                itemDate = ((Video) list.get(i)).publish_date;
            } else if (list.get(i) instanceof Article) {
                itemDate = ((Article) list.get(i)).publish_date;
            } else {
                itemDate = 0;
            }

            Calendar itemDateCalendar = new GregorianCalendar();

            // A publish date in the future is clamped to the current time.
            if (itemDate > System.currentTimeMillis()) {
                itemDate = System.currentTimeMillis();
            }

            itemDateCalendar.setTime(new Date(itemDate));
            itemDateCalendar.set(Calendar.SECOND, 0);
            itemDateCalendar.set(Calendar.MILLISECOND, 0);
            itemDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
            itemDateCalendar.set(Calendar.MINUTE, 0);

            // Every record after the hero becomes a "single_item" holding either its video (model
            // type 11) or its article (model type 0).
            module = new DisplayModule();
            String moduleType = "single_item";

            if (list.get(i).getModelType() == 11) {
                module.video = (Video) list.get(i);
            } else if (list.get(i).getModelType() == 0) {
                module.article = (Article) list.get(i);
            }

            module.module_type = moduleType;
            module.position = pos;
            moduleList.add(module);
            pos++;
        }
    }

    /**
     * Video counterpart of getArticles: there is no hero, ads use the video spacing, and the first
     * load or a refresh ends with getVideosByShow adding the show carousel. The request falls back
     * to viceNewsTopicId when no topic or channel is given.
     */
    public void getVideos(final int page, final Class relationClass, final String relationClassId, boolean hasLoadMore) {
        mIsLoading = true;

        ViceCallback videosCallback = new ViceCallback<Response<ArrayList<Video>>>() {

            @Override
            public void success(Response<ArrayList<Video>> response, ViceResponse viceResponse) {
                swipeRefreshLayout.setRefreshing(false);

                ArrayList<Video> videos = response.body();
                Headers headers = response.headers();
                ArrayList<Video> tempVideos = new ArrayList<>(videos);

                // As for articles, a cache result that arrives while online is dropped and a
                // cached result received offline blocks paging.
                if (ApiHelper.isInternetAvailable() && viceResponse.getUrl().equals("cache-data")) {
                    isCachedData = false;
                    return;
                }
                if (viceResponse.getUrl().equals("cache-data")) {
                    isCachedData = true;
                }

                if (viceResponse.getUrl().equals("network-data") && headers.get("X-Total-Count") != null) {
                    String totalNewsCount = headers.get("X-Total-Count");
                    totalCount = Integer.parseInt(totalNewsCount);
                }

                // videosCounter numbers videos across pages in the same way articleCounter does
                // for articles.
                for (Video valueVideo : videos) {
                    if (valueVideo == null) {
                        tempVideos.remove(valueVideo);
                    } else {
                        valueVideo.indexPosition = videosCounter;
                        videosCounter++;
                    }
                }

                if (page == 1 && videos.size() == 0) {
                    showErrorMessage(getString(R.string.error_no_data_title_msg), getString(R.string.error_no_data_desc_msg));
                    return;
                }

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // On the first load no adapter is created here; getVideosByShow builds
                            // it once the show request returns, so until then mAdapter is null and
                            // the spinner stays up.
                            if (mAdapter == null) {
                                Bundle feedContextBundle = new Bundle();

                                if (relationClass != null) {
                                    if (relationClass.equals(Topic.class)) {
                                        Topic topic = getArguments().getParcelable("topic");
                                        if (topic != null) {
                                            feedContextBundle.putString("topic", topic.slug);
                                        }
                                    } else if (relationClass.equals(Channel.class)) {
                                        Channel channel = getArguments().getParcelable("channel");
                                        if (channel != null) {
                                            // Video feeds pass the channel's name as a string,
                                            // where article feeds pass the channel parcelable.
                                            feedContextBundle.putString("channel", channel.name);
                                        }
                                    }
                                }

                                feedContextBundle.putInt("readWatch", WATCH);
                                if (tempVideos != null && tempVideos.size() > 0) {
                                    feedContextBundle.putInt("readWatch", WATCH);
                                    if (relationClass != null) {
                                        feedContextBundle.putBoolean("isForContentFeed", true);
                                    }

                                    moduleList = new ArrayList<>();
                                    formatContentIntoModuleList(tempVideos, false, null);
                                    insertAdsIntoModuleList(true);
                                    if (!ViewHelper.isTablet()) {
                                        // Unlike articles, video rows on phones are not condensed.
                                        feedContextBundle.putBoolean("contentDisplayCondensed", false);
                                    } else {
                                        feedContextBundle.putBoolean("contentMargins", true);
                                    }
                                    getVideosByShow(feedContextBundle);
                                }
                            } else {
                                if (hasLoadMore) {
                                    moduleList.remove(moduleList.size() - 1);
                                    mAdapter.notifyItemRemoved(moduleList.size());
                                }

                                int itemCount = moduleList.size();
                                if (tempVideos != null && tempVideos.size() > 0) {

                                    if (!swipeRefreshing) {

                                        formatContentIntoModuleList(tempVideos, false, null);
                                        insertAdsIntoModuleList(true);
                                        mAdapter.notifyItemRangeInserted(itemCount, moduleList.size() - itemCount);
                                    } else {

                                        // Because mAdapter already exists, getVideosByShow only
                                        // puts the carousel back at index 5 and notifies the
                                        // adapter.
                                        mIsLoading = true;
                                        moduleList.clear();

                                        formatContentIntoModuleList(tempVideos, false, null);
                                        insertAdsIntoModuleList(true);
                                        getVideosByShow(feedContextBundle);
                                        mIsLoading = false;
                                    }
                                }
                            }

                            if (mAdapter != null && mAdapter.getItemCount() >= 1) {
                                // Same last-page rule as for articles, with videosCounter as the
                                // count of received items.
                                mIsLastPage = totalCount > videosCounter ? false : true;
                                if (mIsLastPage) {
                                    mAdapter.setUsesFooter(false);
                                }

                                mIsLoading = false;
                                setSpinnerVisibility(View.GONE);
                            }

                            swipeRefreshing = false;
                        }
                    });
                }
            }

            @Override
            public void failure(ViceResponse viceResponse) {
                if (viceResponse.getUrl().equals("cache-fail")) {
                    if (!ApiHelper.isInternetAvailable()) {
                        if (getActivity() != null && isAdded()) {
                            showErrorMessage(getString(R.string.error_connection_title_msg), getString(R.string.error_connection_desc_msg));
                        }
                    }
                    return;
                }

                // Unauthorized responses are retried with the same arguments; 404 and 500 get
                // their own messages.
                if (viceResponse.getUrl().equals("network-fail") && ApiHelper.isInternetAvailable()) {

                    if (AuthHelper.isUnauthorized(viceResponse)) {
                        getVideos(page, relationClass, relationClassId, hasLoadMore);
                    } else if (getActivity() != null && isAdded()) {

                        switch (viceResponse.code) {

                            case HttpURLConnection.HTTP_NOT_FOUND:
                                showErrorMessage(getString(R.string.error_404_title_msg), getString(R.string.error_404_desc_msg));
                                break;
                            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                showErrorMessage(getString(R.string.error_500_title_msg), getString(R.string.error_500_desc_msg));
                                break;
                            default:
                                // For videos, a timeout or any other failure shows the no-data
                                // view, whatever the page.
                                showErrorMessage(getString(R.string.error_no_data_title_msg), getString(R.string.error_no_data_desc_msg));
                                break;
                        }
                    }
                }

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        };

        // Requests Video records for the topic or channel id, or for viceNewsTopicId, at the
        // requested page; no channel name is passed.
        DataFetcher.getInstance().getRecordListByRelationalIdAtPage(Video.class,
                relationClass, null, null, relationClassId != null ? relationClassId : viceNewsTopicId, null, page, 10, false, null, null, false, null, true, videosCallback);
    }

    /**
     * Fetches the show's episodes sorted by "-episode_number" for the show id in viceNewsShowId
     * and turns them into a "carousel" module. On the first video load this callback is what
     * creates the adapter, through setupAdapter.
     */
    private void getVideosByShow(final Bundle feedContextBundle) {

        ViceCallback<Response<ArrayList<Video>>> recentShowEpisodesCallback = new ViceCallback<Response<ArrayList<Video>>>() {
            @Override
            public void success(Response<ArrayList<Video>> response, ViceResponse viceResponse) {
                DisplayModule module = new DisplayModule();
                Collection collection = new Collection();
                ArrayList<CollectionItem> collection_items = new ArrayList<>();
                // Each returned episode becomes one CollectionItem of the carousel.
                for (int i = 0; i < response.body().size(); i++) {
                    CollectionItem item = new CollectionItem();
                    item.video = response.body().get(i);
                    collection_items.add(item);
                }
                collection.collection_items = collection_items;
                module.module_type = "carousel";
                module.title = response.body().get(0).getShow().getTitle();
                // isViceNewsView makes insertAdsIntoModuleList skip adding an ad directly before
                // this module.
                module.displayData.putBoolean("isViceNewsView", true);
                collection.title = response.body().get(0).getShow().getTitle();

                module.collection = collection;
                // The show carousel replaces whatever module is at index 5; it is not inserted, and
                // a list of five modules or fewer gets none. This needs a non-empty response,
                // because the title is read from the first episode.
                if (moduleList.size() > 5) moduleList.set(5, module);

                // On the first load the adapter is created; on a refresh the existing adapter is
                // notified.
                if (mAdapter == null) {
                    setupAdapter(feedContextBundle);
                } else {
                    mAdapter.notifyDataSetChanged();
                }

                if (mAdapter != null && mAdapter.getItemCount() >= 1) {
                    // The last-page check is repeated here because, on the first load, the adapter
                    // did not exist when getVideos ran its own check.
                    mIsLastPage = totalCount > videosCounter ? false : true;
                    if (mIsLastPage) {
                        mAdapter.setUsesFooter(false);
                    }

                    mIsLoading = false;
                    setSpinnerVisibility(View.GONE);
                }

                swipeRefreshing = false;
            }

            @Override
            public void failure(ViceResponse viceResponse) {
                // Without the episodes the list is shown as it is, with no carousel.
                if (mAdapter == null) {
                    setupAdapter(feedContextBundle);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                mIsLoading = false;
            }
        };

        DataFetcher.getInstance().getRecordListByRelationalIdAtPage(Video.class, Show.class,
                null, null, viceNewsShowId, null, 1, 5, false, null,
                "-episode_number", false, null, false, recentShowEpisodesCallback);
    }

    /**
     * Creates the adapter over moduleList with the given context bundle plus the fragment tag,
     * turns the footer on, hides the spinner and shows the top of the list.
     */
    private void setupAdapter(Bundle feedContextBundle) {

        feedContextBundle.putString("tag_name", getFragmentTag());

        if (ViewHelper.isTablet()) {
            mAdapter = new ContentFeedAdapter(moduleList, -13,
                    feedContextBundle, false, false);
        } else {
            mAdapter = new ContentFeedAdapter(moduleList, -13,
                    feedContextBundle, false, false);
        }

        mAdapter.setUsesFooter(true);
        feedList.setAdapter(mAdapter);
        setSpinnerVisibility(View.GONE);
        feedList.scrollToPosition(0);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public String getTabName() {
        return TAB_NAME;
    }

    @Override
    public void networkAction(boolean isAvailable) {
        // Only the regained-connectivity case is handled. When cached data or the error view is
        // showing, the list is restored and a page-1 refresh starts.
        if (isAvailable) {
            if (isCachedData || isShowingErrorConnection) {
                // Posting to the view's queue runs the restore and refresh on the main thread.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        isShowingErrorConnection = false;
                        feedList.setVisibility(View.VISIBLE);
                        errorViewScrollView.setVisibility(View.GONE);
                        setSpinnerVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(true);
                        onSwipeToRefresh();
                    }
                });
            }
        }
    }

    @Override
    public int getFragmentType() {
        return feedType;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume");
        // Three cases on resume: online while showing cached data or the error view, restore the
        // list and refresh; otherwise refresh if the last pause was more than 600000 ms ago (for
        // example, 11 minutes gives 660000 ms); otherwise just clear the timestamp.
        if (ApiHelper.isInternetAvailable() && (isCachedData || isShowingErrorConnection)) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    isShowingErrorConnection = false;
                    feedList.setVisibility(View.VISIBLE);
                    errorViewScrollView.setVisibility(View.GONE);
                    setSpinnerVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(true);
                    onSwipeToRefresh();
                }
            });
        } else if (toBackgroundTimestamp != -1 && System.currentTimeMillis() - toBackgroundTimestamp > 600000) { //10 minutes
            Timber.d("TenMinutesPassed");
            swipeRefreshLayout.setRefreshing(true);
            onSwipeToRefresh();
        } else {
            toBackgroundTimestamp = -1;
        }
    }

    @Override
    public void onLiveStateChange() {
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("onPause");

        // Records when the fragment left the foreground, for the ten-minute check in onResume.
        toBackgroundTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        // Relies on viewRoot having been inflated in onCreateView.
        ViewHelper.unbindDrawables(viewRoot.findViewById(R.id.feed_main_layout));
        super.onDestroy();
    }

    /**
     * Rebuilds the grid for a new orientation without fetching again. Android calls this only when
     * the host activity handles the change itself instead of being recreated. Empty cells and ads
     * are stripped, date headers are padded on tablets, ads are reinserted with the new spacing,
     * and a new adapter and layout manager are installed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Captured before the list changes, so the same row can be scrolled back to afterwards.
        firstVisiblePosition = ((GridLayoutManager) feedList.getLayoutManager()).findFirstVisibleItemPosition();
        DisplayModule emptyModule = new DisplayModule();
        emptyModule.module_type = "empty_space";

        // remove all empty cells
        int fixPos = 0;
        if (mAdapter == null) {
            return;
        }
        // Works on the adapter's own data set, which replaces the moduleList reference.
        moduleList = (ArrayList<DisplayModule>) mAdapter.getDataSet();

        // Each removed empty cell lowers fixPos by one; removing an element moves the following
        // ones down, so i is stepped back.
        for (int i = 0; i < moduleList.size(); i++) {
            if (moduleList.get(i) != null && moduleList.get(i).module_type != null
                    && moduleList.get(i).module_type.equals("empty_space")) {
                moduleList.remove(i);
                fixPos--;
                i--;
            }
        }

        // remove all ads
        for (int i = 0; i < moduleList.size(); i++) {
            // Ads are removed without touching fixPos; insertAdsIntoModuleList adds them again
            // below with the spacing for the new orientation.
            if (moduleList.get(i) != null && moduleList.get(i).displayData != null &&
                    moduleList.get(i).displayData.getBoolean("isAd", false)) {
                moduleList.remove(i);
                i--;
            }
        }

        // on tablets pad the row before each date header with empty cells

        for (int i = 0; i < moduleList.size(); i++) {
            if (moduleList.get(i) != null && moduleList.get(i).module_type != null
                    && moduleList.get(i).module_type.equals("date_header")) {

                // Pads so each date header starts a new row. In landscape, with 4 columns, a
                // header at index 5 (5 % 4 == 1) gets three empty cells before it and moves to
                // index 8; in portrait, with 3 columns, a header at index 4 gets two and moves to
                // index 6.
                if (ViewHelper.isTablet()) {
                    if (!ViewHelper.isPortrait()) {
                        if ((i % 4) == 1) {
                            moduleList.add(i, emptyModule);
                            fixPos++;
                            moduleList.add(i, emptyModule);
                            fixPos++;
                            moduleList.add(i, emptyModule);
                            fixPos++;
                        } else if ((i % 4) == 2) {
                            moduleList.add(i, emptyModule);
                            fixPos++;
                            moduleList.add(i, emptyModule);
                            fixPos++;
                        } else if ((i % 4) == 3) {
                            moduleList.add(i, emptyModule);
                            fixPos++;
                        }
                    } else {
                        if ((i % 3) == 1) {
                            moduleList.add(i, emptyModule);
                            fixPos++;
                            moduleList.add(i, emptyModule);
                            fixPos++;
                        }
                        if ((i % 3) == 2) {
                            moduleList.add(i, emptyModule);
                            fixPos++;
                        }
                    }
                }
            }
        }

        // The ad spacing is chosen by whether the first module holds a model type 11 record, that
        // is, a video.
        if (moduleList != null && moduleList.size() >= 1) {
            if (moduleList.get(0) != null && moduleList.get(0).getRecord() != null
                    && moduleList.get(0).getRecord().getModelType() == 11) {
                insertAdsIntoModuleList(true);
            } else {
                insertAdsIntoModuleList(false);
            }
        }

        int adapterType;
        Bundle feedContextBundle;

        // Tablets always use -13; phones choose between -13 and -20 from the first module's record
        // type, matching the values the fetch paths pass for video and article feeds. Both keep
        // the old adapter's context bundle.
        if (ViewHelper.isTablet()) {
            adapterType = -13;
            feedContextBundle = mAdapter.feedContextBundle;
        } else {
            if (moduleList.get(0) != null && moduleList.get(0).getRecord().getModelType() == 11) {
                adapterType = -13;
            } else {
                adapterType = -20;
            }

            feedContextBundle = mAdapter.feedContextBundle;
        }

        mAdapter = new ContentFeedAdapter(moduleList, adapterType, feedContextBundle,
                false, false);
        mAdapter.setUsesFooter(true);
        feedList.setAdapter(mAdapter);

        // Replaces the layout manager so the column count matches the new orientation.
        handleSpanSize();
        // fixPos is the number of empty cells added minus the number removed; for example, first
        // visible 20 with two removed and three added gives a scroll to 21.
        feedList.scrollToPosition(firstVisiblePosition + fixPos);
    }

    public void scrollToTop() {
        // feedList is bound only once onCreateView has run, hence the null check.
        if (feedList != null) {
            feedList.scrollToPosition(0);
        }
    }
}
