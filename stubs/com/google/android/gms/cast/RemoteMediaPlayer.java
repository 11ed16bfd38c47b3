// Stand-in for the Google Cast SDK's remote media player, which is not served here: the player
// on the cast device. The cast stand-in (VideoCastManager) supplies its status.
package com.google.android.gms.cast;

public abstract class RemoteMediaPlayer {

    /** The device player's last status, or null while no media has reported one. */
    public abstract MediaStatus getMediaStatus();
}
