// Stand-in for the YouTube Android Player API, which is not served here: the support fragment
// that provides a YouTube player. Here it shows nothing, and hands out at once a plain player
// that keeps only its fullscreen state.
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /** Hands listener a player at once; the stand-in needs no service and checks no key. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Player(), false);
    }

    private static final class Player implements YouTubePlayer {
        private boolean mFullscreen;
        private OnFullscreenListener mFullscreenListener;

        /** There is no video to load. */
        @Override
        public void cueVideo(String videoId) {
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (fullscreen != mFullscreen) {
                mFullscreen = fullscreen;
                if (mFullscreenListener != null) {
                    mFullscreenListener.onFullscreen(fullscreen);
                }
            }
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            mFullscreenListener = listener;
        }
    }
}
