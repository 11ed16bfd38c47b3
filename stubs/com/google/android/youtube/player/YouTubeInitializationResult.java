// Stand-in for the YouTube Android Player API, which is not served here: why a player could not
// be set up. No player is set up here, so none is ever made.
package com.google.android.youtube.player;

public final class YouTubeInitializationResult {

    private YouTubeInitializationResult() {
    }
}
