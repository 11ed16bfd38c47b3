// Stand-in for the Cast Companion Library, which is not served here: the callbacks the cast
// manager (VideoCastManager) makes to its consumers. Each does nothing until overridden.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import android.support.v7.media.MediaRouter;

public class VideoCastConsumerImpl {

    /** A cast device was found on the network. */
    public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
    }

    /** A cast device is connected. */
    public void onConnected() {
    }

    /** The player on the cast device changed its state or position. */
    public void onRemoteMediaPlayerStatusUpdated() {
    }

    /** The cast device is disconnected. */
    public void onDisconnected() {
    }
}
