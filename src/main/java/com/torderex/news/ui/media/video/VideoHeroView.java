package com.torderex.news.ui.media.video;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.torderex.news.R;
import com.torderex.news.net.api.responses.content.Model;
import com.torderex.news.ui.media.video.fragments.VideoFragment;

/**
 * The top of a video screen: the player, then the video's title and summary.
 */
public class VideoHeroView extends LinearLayout {

    private YouTubePlayerSupportFragment mPlayerFragment;

    public VideoHeroView(Context context) {
        super(context);
    }

    public VideoHeroView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows video's text and puts a player for it into the hero; the fragment receives the
     * player once it is ready.
     */
    public void prepareHeroFromVideo(Model video, VideoFragment fragment) {
        ((TextView) findViewById(R.id.hero_headline_text)).setText(Html.fromHtml(video.title()));
        if (video.description() != null) {
            ((TextView) findViewById(R.id.hero_body_text)).setText(Html.fromHtml(video.description()));
        }
        if (mPlayerFragment == null) {
            mPlayerFragment = YouTubePlayerSupportFragment.newInstance();
            fragment.getChildFragmentManager().beginTransaction()
                    .replace(R.id.hero_frame, mPlayerFragment)
                    .commitAllowingStateLoss();
            mPlayerFragment.initialize(VideoFragment.YOUTUBE_API_KEY, fragment);
        }
    }

    public void onStop() {
        setKeepScreenOn(false);
    }

    public void onResume() {
        setKeepScreenOn(true);
    }
}
