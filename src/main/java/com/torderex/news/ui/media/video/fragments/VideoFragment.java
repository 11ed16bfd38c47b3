/*
 * Base for video screens: it shows one video as a hero header above a sectioned list whose
 * sections the subclasses supply, tracks the YouTube player's fullscreen state and offers share
 * actions. In onActivityCreated the video comes from the field, from the model in the arguments,
 * or from a load by id. That load's callbacks lead either to success(Model) on the UI thread or to
 * a retry dialog. success(Model) stores the video, reuses or inflates the hero, adds it as the
 * list header and sets the single SeparatedListAdapter. Once initialized, the player cues the
 * stored video and reports fullscreen changes into mFullScreen, which onBackPress reads.
 */
package com.torderex.news.ui.media.video.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.ralvofen.cream.loaders.single.SingleLoaderCallback;
import com.ralvofen.cream.strategies.CachePreferred;
import com.ralvofen.cream.strategies.generic.CacheStrategy;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.torderex.news.R;
import com.torderex.news.cache.loaders.VideoLoader;
import com.torderex.news.net.api.responses.content.Model;
import com.torderex.news.net.api.responses.content.Video;
import com.torderex.news.ui.home.ShareHelper;
import com.torderex.news.ui.main.OnBackPressListener;
import com.torderex.news.ui.media.MediaFragment;
import com.torderex.news.ui.media.video.VideoHeroView;
import com.torderex.news.ui.media.video.latest.LatestVideoBaseAdapter;
import com.torderex.news.ui.media.video.popular.PopularVideoBaseAdapter;
import com.torderex.news.ui.widget.PagedHeaderView;
import com.torderex.news.ui.widget.ViceViewPager;
import com.torderex.news.util.AlertDialogManager;
import com.torderex.news.util.SeparatedListAdapter;
import com.torderex.news.util.ViewHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public abstract class VideoFragment extends MediaFragment implements
		SeparatedListAdapter.SeparatedAdapterListener, YouTubePlayer.OnInitializedListener, SingleLoaderCallback, OnBackPressListener {

	/**
	 * These are the argument keys the subclasses' newInstance methods write; onActivityCreated
	 * reads the same values as literals.
	 */
	protected static final String KEY_VIDEO = "video";
	protected static final String KEY_VIDEO_ID = "video_id";
	public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

	protected static final String TAG = VideoFragment.class.getSimpleName();
	/**
	 * The pattern gives the full month name, a two-digit day and the year, then a 12-hour time
	 * with an AM/PM marker.
	 */
	protected static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMMM dd, yyyy | hh:mm aa");
	private Model mVideo;
	private SeparatedListAdapter mAdapter;
	private VideoHeroView mVideoHero;
	protected ViceViewPager mLatestVideoPager;
	protected ViceViewPager mPopularVideoPager;
	protected PagedHeaderView mLatestVideosHeader;
	protected PagedHeaderView mPopularVideosHeader;
	protected LatestVideoBaseAdapter mLatestVideoAdapter;
	protected PopularVideoBaseAdapter mPopularVideoAdapter;

	private YouTubePlayer mPlayer;
	private YouTubePlayerSupportFragment mPlayerFragment;
	/**
	 * Kept current by mFullScreenListener once the player is initialized, and false until the
	 * player first reports fullscreen.
	 */
	private boolean mFullScreen;

	@Override
	public abstract void prepareSeperatedListAdapter(SeparatedListAdapter separatedListAdapter);

	@Override
	public View getHeaderView(String section, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * Does nothing unless both are present, since a pager exists only after its adapter attaches
	 * it.
	 */
	protected void linkPagerHeader(ViceViewPager viewPager, PagedHeaderView headerView) {
		if (viewPager != null && headerView != null) {
			viewPager.linkPagerHeader(headerView);
		}
	}

	private boolean mFragmentDestroyed = false;


	private YouTubePlayer.OnFullscreenListener mFullScreenListener = new YouTubePlayer.OnFullscreenListener() {
		@Override
		public void onFullscreen(boolean isFullScreen) {
			mFullScreen = isFullScreen;
		}
	};


	@Override
	public boolean onBackPress() {
		boolean wasFullScreen = false;
		// Returns true only when it leaves fullscreen, consuming the back press; with no player
		// yet it returns false.
		if (mFullScreen && mPlayer != null) {
			mPlayer.setFullscreen(false);
			wasFullScreen = true;
		}
		return wasFullScreen;
	}

	@Override
	public void onDestroy() {
		// Each existing adapter is told of the destruction before the superclass tears down. A
		// subclass that never built the popular adapter leaves it null.
		if (mLatestVideoAdapter != null) {
			mLatestVideoAdapter.onFragmentDestroyed();
		}
		if (mPopularVideoAdapter != null) {
			mPopularVideoAdapter.onFragmentDestroyed();
		}
		mFragmentDestroyed = true;
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// The hero receives stop and resume only after a successful load has created it.
		if (mVideoHero != null) {
			mVideoHero.onStop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (mVideoHero != null) {
			mVideoHero.onResume();
		}
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An already-stored video wins, so a rebuilt view shows it again without reading the
        // arguments or loading. Otherwise a model in the arguments is shown at once, and an id
        // starts a load.
        if (mVideo != null) {// video already set, show it again
            success(mVideo);
        } else if (getArguments().containsKey("video")) {
            Model video = (Model) getArguments().getSerializable("video");
            success(video);
        } else if (getArguments().containsKey("video_id")) {
            String id = getArguments().getString("video_id");
            loadVideoFromID(id);
        }
    }

	//================================================================================
	// Click Listeners
	//================================================================================

	@OnClick(R.id.social_other)
	public void onSocialOtherClicked() {
		// Without a loaded video, the click does nothing.
		if(mVideo != null){
			ShareHelper.callShareChooser(getActivity(), mVideo.title(), mVideo.suggestedTweet(), mVideo.url());
		}

	}

    @OnClick(R.id.social_email)
	public void onSocialEmailClicked() {
		if(mVideo != null){
			Html.fromHtml(mVideo.title()).toString(); 
			ShareHelper.callShareEmail(getActivity(), mVideo.title(), mVideo.suggestedTweet(), mVideo.url());
		}
	}

	//================================================================================
	// YouTube Init
	//================================================================================

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
		// Ignored if the fragment is detached or has no video yet. When restored is true, the
		// player already holds its video, so it is not cued again.
		if (isAdded() && mVideo != null) {
			mPlayer = player;
			if (!restored) {
				// prefer the YouTube id, fall back to the third-party id
				player.cueVideo(mVideo.youtube_video_id != null ? mVideo.youtube_video_id : mVideo.third_party_video_id);
			}
			player.setOnFullscreenListener(mFullScreenListener);
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
	}

	//================================================================================
	// Data Methods
	//================================================================================

	private void loadVideoFromID(String id) {
		// The loader reports back to this fragment through success(Serializable, boolean) or
		// failure.
		CacheStrategy<String> cacheStrategy = new CachePreferred<String>(getActivity());
		VideoLoader loader = new VideoLoader(getActivity(), cacheStrategy);
		loader.loadSelf(id, this);
	}

	@Override
	public void success(Serializable content, boolean fromCache) {
		// The result is cast to Video and shown through runOnUiThread, so the view work happens on
		// the main thread; it is dropped if the fragment has no activity.
		final Video video = (Video) content;
		final Activity activity = getActivity();

		if(activity != null){
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					success(video);
				}
			});
		}
	}

	@Override
	public void failure(Exception ex) {
		// A retry dialog appears only for a fragment started from an id that is still attached.
		// Retrying calls loadVideoFromID again with the same id, which reports back here.
		final String id = getArguments().getString(KEY_VIDEO_ID);
		final Activity activity = getActivity();
		if (id == null || activity == null) {
			return;
		}
		AlertDialog dialog = AlertDialogManager.getInternetIssuesDialog(getActivity(), new AlertDialogManager.RetryHandler() {
			@Override
			public void retry() {
				loadVideoFromID(id);
			}
		});
		dialog.show();
	}

	private void success(Model video) {
		mVideo = video;

		// A null video is stored but leaves the list unchanged.
		if (mVideo != null) {

			// The hero is inflated once for each list, tablet or phone layout, and reused on later
			// calls; a list built anew gets a new one, as the old hero stays in the old list.
			if (mVideoHero == null || mVideoHero.getParent() != null) {
				if (ViewHelper.isTablet(getActivity())) {
					mVideoHero = (VideoHeroView) LayoutInflater.from(getActivity()).inflate(
							R.layout.item_article_video_hero_tablet, null, false);
				} else {
					mVideoHero = (VideoHeroView) LayoutInflater.from(getActivity()).inflate(
							R.layout.item_article_video_hero, null, false);
				}
			}

			// Prepare hero
			mVideoHero.prepareHeroFromVideo(video, this);

			// Prepare Header
			getListView().addHeaderView(mVideoHero, null, true);

			// Created once, with this fragment as its listener, then reused on later calls.
			if (mAdapter == null) {
				mAdapter = new SeparatedListAdapter<>(this);
			}

			// The hero header is added before this call because ListView on older Android releases
			// accepts headers only before an adapter is set.
			setListAdapter(mAdapter);
		}
	}

}
