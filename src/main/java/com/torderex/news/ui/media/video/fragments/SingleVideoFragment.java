/*
 * Shows one video, followed by two list sections, latest videos and most watched, plus a
 * sponsorship footer when the global preferences enable it, and reports a screen view to Google
 * Analytics as it is created. As with the other video fragments, newInstance stores either the
 * video model or its id, and VideoFragment then shows the model or loads it. Each section's pager
 * is linked to its own header when its adapter attaches it, so the link waits until the pager
 * exists.
 */
package com.torderex.news.ui.media.video.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torderex.news.R;
import com.torderex.news.main.ViceApplication;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.content.Model;
import com.torderex.news.preferences.GlobalPreferences;
import com.torderex.news.ui.media.sponsorship.SponsorshipFooterAdapter;
import com.torderex.news.ui.media.video.latest.LatestVideoBaseAdapter;
import com.torderex.news.ui.media.video.popular.PopularVideoBaseAdapter;
import com.torderex.news.ui.widget.ViceViewPager;
import com.torderex.news.util.BasePagerAdapter;
import com.torderex.news.util.SeparatedListAdapter;

public class SingleVideoFragment extends VideoFragment {

	public static SingleVideoFragment newInstance(Model video) {
		Bundle bundle = new Bundle();
      bundle.putSerializable(KEY_VIDEO, video);
      SingleVideoFragment fragment = new SingleVideoFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public static SingleVideoFragment newInstance(String videoId) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_VIDEO_ID, videoId);
		SingleVideoFragment fragment = new SingleVideoFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void always() {

	}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen view is sent before super.onCreate, under the screen name for video content;
        // the activity must already be present here, because its application, cast to
        // ViceApplication, supplies the tracker.
        Log.d("ViceNewsGoogleAnalytics","Video");
        ViceApplication application = (ViceApplication) getActivity().getApplication();
        Tracker tracker = application.getDefaultTracker();
        tracker.setScreenName("Video Content");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onCreate(savedInstanceState);
    }

    
	@Override
	public void prepareSeperatedListAdapter(SeparatedListAdapter separatedListAdapter) {
		// Both adapters are built with this same zero-length array, so both sections start empty.
		Content[] content = new Content[0];
		mLatestVideoAdapter = new LatestVideoBaseAdapter(getActivity(), content, new BasePagerAdapter.PagerAttachedListener() {
			@Override
			public void pagerHasAttached(ViceViewPager pager) {
				mLatestVideoPager = pager;
				linkPagerHeader(mLatestVideoPager, mLatestVideosHeader);
			}
		});
		separatedListAdapter.addSection(getString(R.string.video_screen_latest), mLatestVideoAdapter);

		mPopularVideoAdapter = new PopularVideoBaseAdapter(getActivity(), content, new BasePagerAdapter.PagerAttachedListener() {
			@Override
			public void pagerHasAttached(ViceViewPager pager) {
				mPopularVideoPager = pager;
				linkPagerHeader(mPopularVideoPager, mPopularVideosHeader);
			}
		});
		// Sections appear in the order they are added, so most watched shows below latest and
		// above any footer.
		separatedListAdapter.addSection(getString(R.string.most_watched), mPopularVideoAdapter);

        // Sponsorship footer, if enabled in the global preferences
        SharedPreferences settings=getActivity().getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, Context.MODE_PRIVATE);
        // A missing flag reads as false and a missing image URL as an empty string, so the footer
        // appears only when the flag was stored as true.
        boolean hasSponsor = settings.getBoolean(GlobalPreferences.SPONSORSHIP_VIDEO_ENABLED,false);


        if(hasSponsor){
            String sponsorshipImageURL = settings.getString(GlobalPreferences.SPONSORSHIP_VIDEO_URL, "");
            SponsorshipFooterAdapter sponsorshipFooterAdapter = new SponsorshipFooterAdapter(getActivity(),sponsorshipImageURL);
            separatedListAdapter.addSection("", sponsorshipFooterAdapter);
        }
	}
}
