/*
 * Shows a list of child fragments in a swipeable pager linked to a tab strip, styles the tab
 * labels, and sends analytics when the selected tab changes. Feeds come in through newInstance or
 * updateFeeds and wait in feedList until onViewCreated builds the adapter from them. A touch
 * listener on each tab view sets isTabClick on finger-up, and the tab-selected listener reads it
 * to tell a tap from a swipe. onTabUnselected records prevTabPosition, which decides whether a
 * selection is reported. Network and live-state notices are passed through the adapter to the
 * child fragments, each cast to TaggedFragment.
 */
package com.torderex.sharedcode.ui.feed.feedscreenfragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.torderex.sharedcode.R;
import com.torderex.sharedcode.database.models.Channel;
import com.torderex.sharedcode.database.models.Topic;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.TaggedFragment;
import com.torderex.sharedcode.ui.feed.FeedsPagerAdapter;
import com.torderex.sharedcode.utils.LocaleHelper;
import com.torderex.sharedcode.utils.TypefaceManager;
import com.torderex.sharedcode.utils.ViewHelper;
import com.torderex.sharedcode.utils.analytics.AnalyticsDataBuilder;
import com.torderex.sharedcode.utils.analytics.AnalyticsHelper;
import com.torderex.sharedcode.utils.analytics.AnalyticsManager;
import com.torderex.sharedcode.utils.viewwidgets.LockableViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class TabbedContainerFragment extends Fragment implements
        NetworkNotification,
        LiveStateNotification {

    public static final String TAG = TabbedContainerFragment.class.getSimpleName();

    @BindView(R.id.sliding_tabs)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    LockableViewPager fragmentPager;

    /**
     * Null before onViewCreated and after onDestroyView. updateFeeds and the notify methods check
     * for null first, but getSelectedTab, getTabAt and getSelectedTabTag use it directly, so they
     * need a created view.
     */
    FeedsPagerAdapter feedFragmentsAdapter;
    /**
     * Pages used when the adapter is built in onViewCreated. updateFeeds also replaces this list
     * before it touches any views.
     */
    List<Fragment> feedList = new ArrayList<>();
    View viewRoot;
    boolean isFromContentFeeds = false;
    /**
     * Index of the tab that was last unselected, or -1 when none is known. While it is -1,
     * onTabSelected sends no analytics.
     */
    int prevTabPosition = -1;
    /**
     * Set true by a finger-up on a tab view. A selection with this flag still false is reported as
     * a swipe.
     */
    boolean isTabClick = false;
    boolean canSwipe = true;

    /**
     * On a newly constructed fragment the adapter is still null, because only onViewCreated
     * assigns it. So the feeds are always stored in feedList here.
     */
    public static TabbedContainerFragment newInstance(List<Fragment> feeds, boolean isFromContentFeeds) {
        TabbedContainerFragment tabbedContainerFragment = new TabbedContainerFragment();
        tabbedContainerFragment.isFromContentFeeds = isFromContentFeeds;
        if (tabbedContainerFragment.feedFragmentsAdapter != null) {
            tabbedContainerFragment.feedFragmentsAdapter.setFeeds(feeds);
        } else {
            tabbedContainerFragment.feedList = feeds;
        }
        return tabbedContainerFragment;
    }

    /**
     * Setting prevTabPosition to -1 stops the jump back to page 0 from being reported as a user
     * tab change. The view work runs on the UI thread, and only while the fragment has an
     * activity and a view. Otherwise only feedList is replaced, and onViewCreated picks it up.
     */
    public void updateFeeds(List<Fragment> feeds) {
        feedList = feeds;
        prevTabPosition = -1;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The posted runnable can run after onDestroyView has cleared the adapter. In
                    // that case it does nothing, and the views it would touch are skipped.
                    if (feedFragmentsAdapter == null) return;
                    feedFragmentsAdapter.setFeeds(feedList);
                    fragmentPager.destroyDrawingCache();
                    // With exactly one page the tab strip is hidden. With any other count,
                    // including zero, it is shown.
                    if (feedList.size() == 1) {
                        tabLayout.setVisibility(View.GONE);
                    } else {
                        tabLayout.setVisibility(View.VISIBLE);
                    }
                    fragmentPager.setCurrentItem(0);
                    // Linking the pager again rebuilds the tab views, so changeFont must run
                    // afterwards or the new labels keep the default typeface.
                    tabLayout.setupWithViewPager(fragmentPager);
                    changeFont();
                    Timber.d("updateFeeds");
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_tabbed_container, container, false);
        ButterKnife.bind(this, viewRoot);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setTabTextColors(Color.GRAY, Color.WHITE);
        // Each page fades in from fully transparent to opaque when the pager lays out its
        // children.
        fragmentPager.setLayoutAnimation(new LayoutAnimationController(new AlphaAnimation(0, 1)));
        // On tablets the tab strip gets an 80dp margin on each side. The cast assumes the strip's
        // parent is a LinearLayout.
        if (ViewHelper.isTablet()) {
            ((LinearLayout.LayoutParams) tabLayout.getLayoutParams()).leftMargin = ViewHelper.dpToPx(80);
            ((LinearLayout.LayoutParams) tabLayout.getLayoutParams()).rightMargin = ViewHelper.dpToPx(80);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                String action = "";
                String screenName;

                Fragment tabFragment = feedFragmentsAdapter.getItem(position);
                // Reporting needs a known previous tab and more than one page. At first setup, or
                // right after updateFeeds, prevTabPosition is -1, so that selection is skipped.
                if (prevTabPosition != -1 && feedFragmentsAdapter.getCount() > 1) {
                    // The upper-cased tag, the fragment type and the channel name together pick
                    // the analytics screen name.
                    String to = ((TaggedFragment) tabFragment).getFragmentTag().toUpperCase();

                    int fragmentType = ((TaggedFragment) tabFragment).getFragmentType();

                    Topic topic = null;
                    Channel channel = null;
                    String channelName = "none";
                    String topicName = "";
                    // Analytics names come from the page arguments. For content feeds, a topic
                    // gives its name with the channel set to "none". A channel alone gives its
                    // name with the topic set to "none". In every other case both names are empty.
                    if (tabFragment.getArguments() != null) {
                        topic = tabFragment.getArguments().getParcelable("topic");
                        channel = tabFragment.getArguments().getParcelable("channel");
                        if (isFromContentFeeds) {
                            if (topic != null) {
                                topicName = topic.name;
                            } else {
                                if (channel != null) {
                                    channelName = channel.name;
                                    topicName = "none";
                                } else {
                                    channelName = topicName = "";
                                }
                            }
                        } else {
                            channelName = topicName = "";
                        }
                    } else {
                        channelName = topicName = "";
                    }

                    // Picks the action text. A FeedFragment of type READ and MustReadFragment give
                    // ReadSection, and the other listed types give WatchSection. Click or Swipe
                    // follows isTabClick. Any other fragment class leaves the action empty, which
                    // suppresses the report.
                    if (tabFragment instanceof FeedFragment) {
                        if (((FeedFragment) tabFragment).getFragmentType() != FeedFragment.READ) {
                            action = "WatchSection | Click | {from} to {to}";
                            if (!isTabClick) {
                                action = "WatchSection | Swipe | {from} to {to}";
                            }
                        } else {
                            action = "ReadSection | Click | {from} to {to}";
                            if (!isTabClick) {
                                action = "ReadSection | Swipe | {from} to {to}";
                            }
                        }
                    } else if (tabFragment instanceof ContentFeedFragment) {
                        action = "WatchSection | Click | {from} to {to}";
                        if (!isTabClick) {
                            action = "WatchSection | Swipe | {from} to {to}";
                        }
                    } else if (tabFragment instanceof MustReadFragment) {
                        action = "ReadSection | Click | {from} to {to}";
                        if (!isTabClick) {
                            action = "ReadSection | Swipe | {from} to {to}";
                        }
                    } else if (tabFragment instanceof ShowsFragment) {
                        action = "WatchSection | Click | {from} to {to}";
                        if (!isTabClick) {
                            action = "WatchSection | Swipe | {from} to {to}";
                        }
                    } else if (tabFragment instanceof FeaturedFragment) {
                        action = "WatchSection | Click | {from} to {to}";
                        if (!isTabClick) {
                            action = "WatchSection | Swipe | {from} to {to}";
                        }
                    }

                    // The channel name is passed only when the arguments held a channel, even
                    // outside content feeds.
                    screenName = AnalyticsHelper.getScreenNameFromTag(to, fragmentType, isFromContentFeeds, channel != null ? channel.name : null);

                    // Both a known action and a non-empty screen name are needed, or no event is
                    // sent.
                    if (!action.isEmpty() && !screenName.isEmpty()) {

                        String from = ((TaggedFragment) feedFragmentsAdapter.getItem(prevTabPosition)).getFragmentTag();
                        String navName = "";
                        // Only the tags "LATEST" and "SHOWS" get a navigation name. Any other tag
                        // sends an empty navName.
                        switch (((TaggedFragment) tabFragment).getFragmentTag()) {
                            case "LATEST":
                                navName = "Latest";
                                break;
                            case "SHOWS":
                                navName = "Shows";
                                break;
                        }

                        HashMap<String, Object> screenDimension = new HashMap<>();
                        screenDimension.put("navName", navName);
                        screenDimension.put("category", "Navigation");
                        // A click event carrying the navigation dimensions is sent first, then a
                        // screen view with the API locale in lower case and the channel and topic
                        // names worked out above.
                        AnalyticsManager.getInstance().trackEventByType("click", screenName, "VICE News".toLowerCase(), null, null,
                                screenDimension);

                        AnalyticsManager.getInstance().trackScreenView(screenName, new AnalyticsDataBuilder()
                                .setScreeName(screenName)
                                .setLocale(LocaleHelper.getInstance().getApiLocale().toString().toLowerCase())
                                .setChannel(channelName)
                                .setTopics(topicName)
                                .setCustomDimension(new Pair<String, String>("vertical", "VICE News".toLowerCase()))
                                .build()
                        );
                    }
                    // The flag is cleared only inside the reporting branch. Selections skipped by
                    // the check above leave it as it was.
                    isTabClick = false;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // A position beyond the adapter's count, which can happen after the feeds shrink,
                // resets the previous tab to unknown instead of keeping a stale index.
                if (tab.getPosition() < feedFragmentsAdapter.getCount()) {
                    prevTabPosition = tab.getPosition();
                } else {
                    prevTabPosition = -1;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the current tab selects nothing new, so the flag that the tap just set
                // is dropped here. Otherwise the next swipe would be logged as a click.
                isTabClick = false;
            }
        });
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Child fragments belong to this fragment's child manager, so their lifecycle follows this
        // container.
        feedFragmentsAdapter = new FeedsPagerAdapter(getChildFragmentManager(), feedList);
        // Keeps two pages on each side of the current one alive, so nearby feeds are not rebuilt
        // when swiping between them.
        fragmentPager.setOffscreenPageLimit(2);
        fragmentPager.setAdapter(feedFragmentsAdapter);
        // This creates the tab views, so it must come before the touch listeners and fonts are
        // applied to them.
        tabLayout.setupWithViewPager(fragmentPager);
        if (feedList.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
        addTabOnTouchListener();
        changeFont();

    }

    private void addTabOnTouchListener() {
        // Relies on the TabLayout's first child being the strip that holds one ViewGroup per tab,
        // with the label as a TextView among its children.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ViewGroup tabViewLayout = (ViewGroup) tabStrip.getChildAt(i);
            tabViewLayout.setOnTouchListener(tabOnTouchListener);
            for (int j = 0; j < tabViewLayout.getChildCount(); j++) {
                if (tabViewLayout.getChildAt(j) instanceof TextView) {
                    tabViewLayout.getChildAt(j).setOnTouchListener(tabOnTouchListener);
                }
            }
        }
    }

    View.OnTouchListener tabOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only finger-up marks a click. Returning false leaves the touch to the tab's own
            // handling, so selection still happens.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                isTabClick = true;
            }
            return false;
        }
    };

    public void changeFont() {
        Timber.d("changeFont");
        // One bold typeface is loaded and set on every TextView inside every tab view. The
        // traversal matches addTabOnTouchListener.
        Typeface tf = TypefaceManager.obtaintTypefaceByName(getContext(), "fonts/HelveticaNeue-Bold.ttf");

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(tf);
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Pages are detached and references are dropped so the pager and adapter do not outlive
        // the view. Afterwards the null checks in updateFeeds and the notify methods make those
        // calls do nothing.
        fragmentPager.removeAllViews();
        fragmentPager.removeAllViewsInLayout();
        fragmentPager.destroyDrawingCache();
        feedFragmentsAdapter = null;
        fragmentPager = null;
        // Drawables under the main layout are released while viewRoot is still set, just before
        // that reference is cleared.
        ViewHelper.unbindDrawables(viewRoot.findViewById(R.id.tabbed_main_layout));
        viewRoot = null;
        super.onDestroyView();
    }

    public void setSelectedTab(int newTabIndex) {
        // Changing the page through the pager fires the tab-selected listener. Without a preceding
        // touch, that selection is reported as a swipe.
        fragmentPager.setCurrentItem(newTabIndex);
    }

    public Fragment getSelectedTab(){
        int currentTabIndex = fragmentPager.getCurrentItem();
        // An empty adapter gives null instead of asking it for a page.
        if(feedFragmentsAdapter.getCount()!= 0 ){
            return feedFragmentsAdapter.getItem(currentTabIndex);
        }

        return null;
    }

    public Fragment getTabAt(int index){
        if (feedFragmentsAdapter.getCount() != 0){
            return feedFragmentsAdapter.getItem(index);
        }
        return null;
    }

    public int getCurrentTabPosition() {
        return this.fragmentPager.getCurrentItem();
    }

    public String getSelectedTabTag() {
        int currentTabIndex = fragmentPager.getCurrentItem();
        if (feedFragmentsAdapter.getCount() != 0) {
            return ((TaggedFragment) feedFragmentsAdapter.getItem(currentTabIndex)).getFragmentTag();
        }

        // An empty string stands for "no pages", so callers can compare it without a null check.
        return "";
    }

    public void setTabSelected(int index) {
        // When index equals the tab count the check passes, but getTabAt returns null, which the
        // null check below handles.
        if (tabLayout != null && tabLayout.getTabCount() >= index) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab != null) {
                tab.select();
            }
        }
    }

    @Override
    public void notifyNetworkToChildFragment(boolean isConnected) {
        if (feedFragmentsAdapter != null) {
            // Every page gets the connectivity state, whether it is visible or not.
            for (int i = 0; i < feedFragmentsAdapter.getCount(); i++) {
                ((TaggedFragment) feedFragmentsAdapter.getItem(i)).networkAction(isConnected);
            }
        }
    }

    @Override
    public void notifyLiveStateChange() {
        if (feedFragmentsAdapter != null) {
            for (int i = 0; i < feedFragmentsAdapter.getCount(); i++) {
                TaggedFragment fragmentByIndex = (TaggedFragment) feedFragmentsAdapter.getItem(i);
                // Only pages tagged "LATEST" get the live-state change. Other pages ignore it.
                if (fragmentByIndex.getFragmentTag().equals("LATEST")) {
                    fragmentByIndex.onLiveStateChange();
                }
            }
        }
    }

    public LockableViewPager getFragmentPager() {
        return fragmentPager;
    }

    public void setPagerSwipeEnabled(boolean canSwipe) {
        // Swiping is switched on the pager itself. Tab taps can still change pages.
        fragmentPager.setPagingEnabled(canSwipe);
    }

    public void setTabLayoutVisibility(int visibility) {
        // Overrides the visibility set from the page count, until the next updateFeeds or
        // onViewCreated sets it again.
        tabLayout.setVisibility(visibility);
    }
}
