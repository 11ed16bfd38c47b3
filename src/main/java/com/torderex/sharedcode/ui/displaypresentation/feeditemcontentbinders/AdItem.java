/*
 * Renders one ad slot in a feed: the constructor inflates the layout and sets divider margins by
 * device type, and bindContent builds a PublisherAdView banner from the Google Mobile Ads library
 * for the list position, places it in the ad frame, then requests it after a half-second delay.
 * Targeting values and analytics context (read or watch section, topic, channel, tag) come from
 * the feed's context Bundle and are kept in fields that the ad listener reads later. The listener
 * hides the card when the ad fails, fades the ad in when it loads, and sends impression and click
 * events to AnalyticsManager. The adLoaded flag ties the calls together so that each built view is
 * requested at most once.
 */
package com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.torderex.sharedcode.R;
import com.torderex.sharedcode.application.ViceApplication;
import com.torderex.sharedcode.database.models.Channel;
import com.torderex.sharedcode.databinding.AdItemBinding;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.ContentBinder;
import com.torderex.sharedcode.ui.feed.feedscreenfragments.FeedFragment;
import com.torderex.sharedcode.utils.AdsManager;
import com.torderex.sharedcode.utils.ApiHelper;
import com.torderex.sharedcode.utils.LocaleHelper;
import com.torderex.sharedcode.utils.ViewHelper;
import com.torderex.sharedcode.utils.analytics.AnalyticsDataBuilder;
import com.torderex.sharedcode.utils.analytics.AnalyticsHelper;
import com.torderex.sharedcode.utils.analytics.AnalyticsManager;

import timber.log.Timber;

public class AdItem extends FrameLayout implements ContentBinder {
    boolean isFromContentFeeds= false;
    /**
     * True once a request has been scheduled for the current adView; cleared only when a new view
     * is built.
     */
    boolean adLoaded=false;
    PublisherAdView adView;
    /**
     * readWatch, topic, channel and tag are copied from the context Bundle when a new ad view is
     * built, and are read again later by the delayed request and the listener callbacks, so those
     * see the values from the most recent build.
     */
    int readWatch;
    String topic;
    Channel channel;
    String tag;
    AdItemBinding adBinding;
    public AdItem(final Context context, final AttributeSet attrs,final Bundle feedContextBundle) {
        super(context, attrs);
        Timber.d("AdItem");
        LayoutInflater inflater = LayoutInflater.from(context);
        adBinding = AdItemBinding.inflate(inflater, this, true);
        // On phones the top divider is hidden unless the Bundle sets showAdTopDivider to true, and
        // the bottom divider is inset 15dp from the left; a null Bundle leaves the top divider as
        // inflated. Tablets get vertical margins instead: 20dp on top of both dividers and 23dp
        // below the lower one.
        if(!ViewHelper.isTablet()) {
            String showAdTopDivider = "showAdTopDivider";
            if (null != feedContextBundle &&
                    !feedContextBundle.getBoolean(showAdTopDivider, false) ) {
                adBinding.topDivider.setVisibility(GONE);
            }
            ((LinearLayout.LayoutParams) adBinding.bottomDivider.getLayoutParams()).leftMargin = ViewHelper.dpToPx(15);

        }else{
            ((LinearLayout.LayoutParams)adBinding.bottomDivider.getLayoutParams()).bottomMargin = ViewHelper.dpToPx(23);
            ((LinearLayout.LayoutParams)adBinding.bottomDivider.getLayoutParams()).topMargin = ViewHelper.dpToPx(20);
            ((LinearLayout.LayoutParams)adBinding.topDivider.getLayoutParams()).topMargin = ViewHelper.dpToPx(20);
        }
        // Both dividers end hidden whichever branch ran; only the margins set above carry over.
        adBinding.topDivider.setVisibility(GONE);
        adBinding.bottomDivider.setVisibility(GONE);
    }

    @Override
    public void bindContent(int viewType, Object model, final Bundle feedContextBundle,int position){
        // The ad layout is stretched to the full screen width in pixels on every bind.
        adBinding.adLayout.getLayoutParams().width = ViewHelper.getScreenWidth();
        adBinding.setContentItem(this);
        adBinding.adHeader.setText(ViceApplication.getContext().getString(R.string.advertisement));
        // A new ad view is built only when the frame holds no view tagged for this position, for
        // example none tagged "PublisherAdView3" when position is 3; otherwise the adView field
        // from an earlier bind is reused by the code below.
        if(adBinding.adFrame.findViewWithTag("PublisherAdView"+position)==null){
            // Without a Bundle the previous field values stay; with one, missing keys give
            // readWatch 0, a null topic and channel, an empty tag and false for the content-feed
            // flag.
            if(null!=feedContextBundle){
                readWatch = feedContextBundle.getInt("readWatch");
                topic = feedContextBundle.getString("topic",null);
                channel = feedContextBundle.getParcelable("channel");
                tag = feedContextBundle.getString("tag_name", "");
                isFromContentFeeds = feedContextBundle.getBoolean("isForContentFeed", false);
            }
            AdsManager.AdViewBuilder adViewBuilder = new AdsManager.AdViewBuilder();
            // The channel name is passed as an empty string when no channel is set, and the
            // Activity cast means this view must be created with an Activity context.
            adView = adViewBuilder.requestAd(((Activity)getContext()).getApplicationContext(),
                    tag, channel != null ? channel.name : "",
                    readWatch, false, 0, position).build();
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Clearing first keeps a single ad view in the frame, dropping any built for another
            // position.
            adBinding.adFrame.removeAllViews();
            adBinding.adFrame.addView(adView, adParams);
            // A freshly built view has not been requested yet, so the flag is cleared to let the
            // block below schedule it.
            adLoaded = false;
        }
        // Nothing is scheduled while the view is mid-load or once a request is pending for it;
        // because adLoaded is set right after posting, a second bind within the 500 ms delay does
        // not schedule a duplicate.
        if(!adView.isLoading()) {
            if(!adLoaded) {
                // The no-argument Handler posts to the Looper of the thread running bindContent,
                // so the request runs on that thread 500 ms later.
                Handler requestAdHandler = new Handler();
                requestAdHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String brand_name ="";
                        String pos = "scroll";
                        String topicValue = "";
                        if (null != feedContextBundle) {
                            // The pos targeting value is "m" for the first ad in the feed and
                            // "scroll" for all others, and always "scroll" when the bind had no
                            // Bundle.
                            if (feedContextBundle.getBoolean("isFirstAdInFeed", false)) {
                                pos = "m";
                            }

                            topicValue = topic == null ? "" : topic;
                            if (channel != null) {
                                brand_name = channel.name;
                                ApiHelper.getChannelNameForAdTargeting(channel.name);
                            }
                        }

                        // The listener is attached inside the delayed task just before loadAd, so
                        // it is in place for this request's callbacks.
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                // A failed load hides the whole ad container, not only the ad
                                // view.
                                adBinding.adContainer.setVisibility(GONE);
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLoaded() {
                                adBinding.adContainer.setVisibility(VISIBLE);
                                // Fades to full opacity over 300 ms only when the view is not
                                // already opaque; the animator listener's callbacks do nothing.
                                if (adView.getAlpha() < 1) {
                                    adView.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                }
                                /**
                                 * Tracking Ad Impression
                                 */
                                if (null != feedContextBundle) {
                                    // The screen name is derived from the upper-cased tag, the
                                    // section, the content-feed flag and the channel name, which
                                    // is null when no channel is set.
                                    String screenName = AnalyticsHelper.getScreenNameFromTag(tag.toUpperCase(), readWatch, isFromContentFeeds,
                                            (channel != null) ? channel.name : null);
                                    String eventName = "";
                                    String category = "";
                                    // Only a readWatch equal to FeedFragment.READ is logged under
                                    // the Read section; any other value is logged under Watch.
                                    if (readWatch == FeedFragment.READ) {
                                        eventName = "ReadSection | Ad Impression | Ad";
                                        category = "ReadSection";
                                    } else {
                                        eventName = "WatchSection | Ad Impression | Ad";
                                        category = "WatchSection";
                                    }
                                    if (!eventName.isEmpty()) {
                                        // Each onAdLoaded call logs one impression, with the
                                        // locale lower-cased, an empty channel when none is set,
                                        // and the topic as stored, which may be null.
                                        AnalyticsManager.getInstance().trackEvent(eventName,
                                                new AnalyticsDataBuilder().setScreeName(screenName).setMvpd(AnalyticsHelper.getProvider())
                                                        .setLocale(LocaleHelper.getInstance().getApiLocale().toString().toLowerCase())
                                                        .setChannel((channel != null) ? channel.name : "")
                                                        .setTopics(topic)
                                                        .setLabel("Ad")
                                                        .setValue("")
                                                        .setCategory(category)
                                                        .setDisplayAdImpressions(String.valueOf(1)).build());
                                    }
                                }
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdLeftApplication() {
                                // Leaving the app after an ad tap is logged as one click, using
                                // the same screen-name and section rules as the impression.
                                super.onAdLeftApplication();
                                if (null != feedContextBundle) {
                                    String screenName = AnalyticsHelper.getScreenNameFromTag(tag.toUpperCase(), readWatch, isFromContentFeeds,
                                            (channel != null) ? channel.name : null);
                                    String eventName = "";
                                    String category = "";
                                    if (readWatch == FeedFragment.READ) {
                                        eventName = "ReadSection | Click | Ad";
                                        category = "ReadSection";
                                    } else {
                                        eventName = "WatchSection | Click | Ad";
                                        category = "WatchSection";
                                    }
                                    if (!eventName.isEmpty()) {
                                        AnalyticsManager.getInstance().trackEvent(eventName,
                                                new AnalyticsDataBuilder().setScreeName(screenName).setMvpd(AnalyticsHelper.getProvider())
                                                        .setLocale(LocaleHelper.getInstance().getApiLocale().toString().toLowerCase())
                                                        .setChannel((channel != null) ? channel.name : "")
                                                        .setTopics(topic)
                                                        .setLabel("Ad")
                                                        .setValue("")
                                                        .setCategory(category)
                                                        .setDisplayAdClick(String.valueOf(1)).build());
                                    }
                                }
                            }
                        });
                        // Custom targeting sends the topic (empty when unset), the raw channel
                        // name as brand_name, and the pos value chosen above.
                        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                                .addTestDevice("608EB7C290551B9E33E7448D3A69B7AF")
                                .addTestDevice("05249CAEC5585C843EB777D9DA0DC090")
                                .addCustomTargeting("topic", topicValue)
                                .addCustomTargeting("brand_name",brand_name)
                                .addCustomTargeting("pos", pos)
                                .build();
                        adView.loadAd(adRequest);
                    }
                }, 500);
                adLoaded = true;
            }
        }
    }

}
