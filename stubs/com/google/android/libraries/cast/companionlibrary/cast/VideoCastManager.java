// Stand-in for the Cast Companion Library, which is not served here: the app's cast "device".
// There is no network and no real device. A test or a start script plays the device's part with
// detectDevice, connectDevice, updateRemoteMediaStatus and disconnectDevice, and the manager
// passes each change on to its consumers and mini controllers.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.widgets.IMiniController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoCastManager extends BaseCastManager {
    // The volume a device has when it connects, on the scale 0..1.
    private static final double INITIAL_VOLUME = 0.5;
    // The idle reason handed to mini controllers: the stand-in device gives none.
    private static final int NO_IDLE_REASON = 0;

    private static VideoCastManager sInstance;

    private final Context mContext;
    private final MediaRouteSelector mMediaRouteSelector = new MediaRouteSelector();
    // Copy-on-write, so that a callback may add consumers or controllers while they are told.
    private final List<VideoCastConsumerImpl> mConsumers = new CopyOnWriteArrayList<VideoCastConsumerImpl>();
    private final List<IMiniController> mMiniControllers = new CopyOnWriteArrayList<IMiniController>();
    private final RemoteMediaPlayer mRemoteMediaPlayer = new RemoteMediaPlayer() {
        @Override
        public MediaStatus getMediaStatus() {
            return mMediaStatus;
        }
    };

    private boolean mConnected;
    // True while consumers hear onDisconnected, when the last position can still be read.
    private boolean mDisconnecting;
    private MediaStatus mMediaStatus;
    private long mMediaPosition;
    private double mVolume;
    private int mUiCounter;

    private VideoCastManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Sets up the manager of this application; a later call replaces it with a new one. */
    public static synchronized VideoCastManager initialize(Context context) {
        sInstance = new VideoCastManager(context);
        return sInstance;
    }

    public static synchronized VideoCastManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("VideoCastManager.initialize(Context) was never called");
        }
        return sInstance;
    }

    public void addVideoCastConsumer(VideoCastConsumerImpl consumer) {
        mConsumers.add(consumer);
    }

    public void removeVideoCastConsumer(VideoCastConsumerImpl consumer) {
        mConsumers.remove(consumer);
    }

    /** Shows the controller while a device is connected, with the device player's last state. */
    public void addMiniController(IMiniController miniController) {
        mMiniControllers.add(miniController);
        miniController.setVisibility(mConnected ? View.VISIBLE : View.GONE);
        if (mConnected && mMediaStatus != null) {
            miniController.setPlaybackStatus(mMediaStatus.getPlayerState(), NO_IDLE_REASON);
        }
    }

    public void removeMiniController(IMiniController miniController) {
        mMiniControllers.remove(miniController);
    }

    public MediaRouteSelector getMediaRouteSelector() {
        return mMediaRouteSelector;
    }

    /** The cast button's place in a menu: the item with that id, which is returned. */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        return menu.findItem(menuResourceId);
    }

    /** The stand-in keeps no earlier session to rejoin: a device connects only by connectDevice. */
    public void reconnectSessionIfPossible() {
    }

    public void reconnectSessionIfPossible(int timeoutInSeconds) {
    }

    public void incrementUiCounter() {
        mUiCounter++;
    }

    public void decrementUiCounter() {
        if (mUiCounter > 0) {
            mUiCounter--;
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** The player on the connected device, or null while no device is connected. */
    public RemoteMediaPlayer getRemoteMediaPlayer() {
        return mConnected ? mRemoteMediaPlayer : null;
    }

    /** The device player's position in milliseconds; still readable during onDisconnected. */
    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        if (!mConnected && !mDisconnecting) {
            throw new NoConnectionException();
        }
        return mMediaPosition;
    }

    /**
     * While a device is connected, a volume key changes the device's volume by volumeDelta (on
     * key down) and is consumed. Any other key, or any key while no device is connected, is not.
     */
    public boolean onDispatchVolumeKeyEvent(KeyEvent event, double volumeDelta) {
        int keyCode = event.getKeyCode();
        if (!mConnected || (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            double delta = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? volumeDelta : -volumeDelta;
            mVolume = Math.max(0, Math.min(1, mVolume + delta));
        }
        return true;
    }

    /** The connected device's volume, 0..1. */
    public double getVolume() {
        return mVolume;
    }

    // ---- The device's part, played by a test or a start script ----

    /** A cast device named name appears on the network: routes to it become available. */
    public void detectDevice(String name) {
        MediaRouter.RouteInfo route = MediaRouter.getInstance(mContext).addRoute(name);
        for (VideoCastConsumerImpl consumer : mConsumers) {
            consumer.onCastDeviceDetected(route);
        }
    }

    /** The device connects, with no media status yet; mini controllers show. */
    public void connectDevice() {
        if (mConnected) {
            return;
        }
        mConnected = true;
        mMediaStatus = null;
        mMediaPosition = 0;
        mVolume = INITIAL_VOLUME;
        for (IMiniController miniController : mMiniControllers) {
            miniController.setVisibility(View.VISIBLE);
        }
        for (VideoCastConsumerImpl consumer : mConsumers) {
            consumer.onConnected();
        }
    }

    /**
     * The device's player reports playerState (a MediaStatus.PLAYER_STATE_* value) at position
     * positionMs.
     *
     * @throws IllegalStateException if no device is connected
     */
    public void updateRemoteMediaStatus(int playerState, long positionMs) {
        if (!mConnected) {
            throw new IllegalStateException("No cast device is connected");
        }
        mMediaStatus = new MediaStatus(playerState);
        mMediaPosition = positionMs;
        for (IMiniController miniController : mMiniControllers) {
            miniController.setPlaybackStatus(playerState, NO_IDLE_REASON);
        }
        for (VideoCastConsumerImpl consumer : mConsumers) {
            consumer.onRemoteMediaPlayerStatusUpdated();
        }
    }

    /** The device disconnects; mini controllers hide. */
    public void disconnectDevice() {
        if (!mConnected) {
            return;
        }
        mConnected = false;
        mDisconnecting = true;
        try {
            for (IMiniController miniController : mMiniControllers) {
                miniController.setVisibility(View.GONE);
            }
            for (VideoCastConsumerImpl consumer : mConsumers) {
                consumer.onDisconnected();
            }
        } finally {
            mDisconnecting = false;
            mMediaStatus = null;
            mMediaPosition = 0;
        }
    }
}
