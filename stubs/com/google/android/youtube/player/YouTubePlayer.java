// Stand-in for the YouTube Android Player API, which is not served here: a player of YouTube
// videos, handed out by a provider (YouTubePlayerSupportFragment) once it is set up.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    void setFullscreen(boolean fullscreen);

    void setOnFullscreenListener(OnFullscreenListener listener);

    /** Something that sets up players, such as YouTubePlayerSupportFragment. */
    interface Provider {
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }

    interface OnFullscreenListener {

        void onFullscreen(boolean isFullscreen);
    }
}
