/*
 * Fades a logo in as the user swipes off the first onboarding page, and plays a bundled video reel
 * when the second page is selected. onStart points the VideoView at a raw resource. onPageSelected
 * later starts it and, while a still image of the first frame is visible, runs a background task
 * that waits for playback to advance before hiding that image. The view fields set in onCreateView
 * are used by all of these steps, so they assume the view has already been created.
 */
package com.torderex.news.ui.onboarding;

import android.annotation.TargetApi;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.torderex.news.R;

public class OnboardingPageTwoFragment extends OnPageScrolledListenerFragment {
    private ImageView mLogo;
    private ImageView mVideoFirstFrame;
    private VideoView mVideoReel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_onboarding_page_two, container, false);

        mLogo = (ImageView) rootView.findViewById(R.id.article_logo);
        mVideoReel = (VideoView) rootView.findViewById(R.id.video_reel);
        mVideoFirstFrame = (ImageView) rootView.findViewById(R.id.video_first_frame);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Prepares the video from the app's raw resources.
        prepareVideo();
    }

    /**
     * Prepares the video to be played once the user performs a swipe.
     */
    private void prepareVideo() {
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Uri video = Uri.parse("android.resource://"
                + getActivity().getPackageName()
                + "/"
                + R.raw.vice_news_interstitial);

        mVideoReel.setKeepScreenOn(true);
        mVideoReel.setVideoURI(video);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only page index 0 drives the logo. The eased value is alpha*(2 - alpha) with alpha = 1 -
        // positionOffset. An offset of 0.5 gives 0.75 and an image alpha of (int)(255*0.25) = 63.
        // Offset 0 leaves the logo fully transparent, and offsets near 1 make it nearly opaque.
        if (position + 1 == 1) {
            if (mLogo != null) {
                // Makes it fade in with transition smoothness.
                float alpha = 1 - positionOffset;

                if (alpha != 0) {
                    alpha *= (1 - alpha) + 1;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    updateAlphaJellybean(alpha);
                } else {
                    // The same mapping as updateAlphaJellybean.
                    mLogo.setAlpha(1 - alpha);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Fires for page index 1 and starts playback each time. The visibility check keeps the
        // wait task from running again once the still image is gone.
        if (position + 1 == 2) {
            // Start the video.
            mVideoReel.start();

            // Remove the frame once we've got a video with data.
            if (mVideoFirstFrame.getVisibility() != View.GONE) {
                VideoStartedTask videoStartedTask = new VideoStartedTask();
                videoStartedTask.execute();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateAlphaJellybean(float alpha) {
        // Inverts the eased value onto 0–255, so 1 gives 0 and 0 gives 255.
        int transitionedAlpha = (int) (255 * (1 - alpha));
        mLogo.setImageAlpha(transitionedAlpha);
    }

    /**
     * Asynchronously waits for the video to show a frame.
     */
    private class VideoStartedTask extends AsyncTask<Void, Void, Void> {
        /**
         * Polls every 50 ms for at most about six seconds.
         */
        public static final int TASK_ATTEMPT_FREQUENCY_MILLIS = 50;
        public static final int TASK_MAX_LENGTH_SECONDS = 6;

        @Override
        protected Void doInBackground(Void... params) {
            // The deadline is kept in whole seconds. The real wait before giving up is therefore
            // between five and six seconds, depending on where in the current second the task
            // starts.
            long timeOutTime = (System.currentTimeMillis() / 1000) + TASK_MAX_LENGTH_SECONDS;
            while (true) {
                if (System.currentTimeMillis() / 1000 >= timeOutTime) {
                    return null;
                }

                // A non-zero playback position is taken as the sign that the video is drawing
                // frames.
                if (mVideoReel.getCurrentPosition() != 0) {
                    return null;
                }

                try {
                    // An interrupt is only logged, and the loop keeps polling until one of the
                    // exits above.
                    Thread.sleep(TASK_ATTEMPT_FREQUENCY_MILLIS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the UI thread after either exit, so the still image is hidden even when the
            // video never advanced before the deadline.
            mVideoFirstFrame.setVisibility(View.GONE);
        }
    }
}
