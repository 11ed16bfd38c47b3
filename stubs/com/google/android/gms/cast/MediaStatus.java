// Stand-in for the Google Cast SDK's media status, which is not served here: the state of the
// cast device's player, as the cast stand-in (VideoCastManager) reports it.
package com.google.android.gms.cast;

public class MediaStatus {
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    private final int mPlayerState;

    public MediaStatus(int playerState) {
        mPlayerState = playerState;
    }

    public int getPlayerState() {
        return mPlayerState;
    }
}
