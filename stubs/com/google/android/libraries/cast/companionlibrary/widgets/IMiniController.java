// Stand-in for the Cast Companion Library, which is not served here: a small on-screen
// controller for what the cast device plays. The cast manager (VideoCastManager) shows it while a
// device is connected and passes it the device player's state.
package com.google.android.libraries.cast.companionlibrary.widgets;

public interface IMiniController {

    /** Shows the device player's state, one of MediaStatus.PLAYER_STATE_*. */
    void setPlaybackStatus(int state, int idleReason);

    void setVisibility(int visibility);
}
