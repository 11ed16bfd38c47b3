/*
 * Supplies the Google Cast framework's configuration when the framework asks for it. The receiver
 * app id is read from ViceAppSettings. The activity opened from the media notification, which is
 * also the expanded controller, depends on whether the device is a tablet. The notification
 * carries rewind, play/pause and stop-casting actions, the receiver is launched in the device's
 * locale, and session reconnection is turned on.
 */
package com.torderex.sharedcode.utils.cast;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.torderex.sharedcode.ui.video.TabletVideoDetailActivity;
import com.torderex.sharedcode.utils.ViceAppSettings;
import com.torderex.sharedcode.utils.ViewHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        ViceAppSettings viceAppSettings = ViceAppSettings.getInstance();
        String applicationId = viceAppSettings.valueOf("W8zUrSoHTf4EhAplj4WsRg==");
        String activityName = ViewHelper.isTablet() ? TabletVideoDetailActivity.class.getName(): ExpandedControlsActivity.class.getName();
        List<String> buttonActions = Arrays.asList(MediaIntentReceiver.ACTION_REWIND,
                MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
                MediaIntentReceiver.ACTION_STOP_CASTING);
        // Indices into buttonActions for the compact notification view: 1 and 2 select toggle
        // playback and stop casting, leaving rewind for the expanded view only.
        int[] compatButtonActionsIndices = new int[]{1, 2};
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(buttonActions, compatButtonActionsIndices)
                .setTargetActivityClassName(activityName)
                .build();
        // With relaunch disabled, a receiver app that is already running is joined rather than
        // restarted.
        LaunchOptions launchOptions = new LaunchOptions.Builder()
                .setRelaunchIfRunning(false)
                .setLocale(Locale.getDefault()).build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(activityName)
                .build();
        return new CastOptions.Builder()
                .setReceiverApplicationId(applicationId)
                .setLaunchOptions(launchOptions)
                .setCastMediaOptions(mediaOptions)
                .setEnableReconnectionService(true)
                .build();
    }

    /**
     * Returning null adds no session providers beyond the default Cast one.
     */
    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }

}
