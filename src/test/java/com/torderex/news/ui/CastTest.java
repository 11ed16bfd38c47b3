/*
 * Checks how the app reacts to cast devices by calling detectDevice, connectDevice,
 * updateRemoteMediaStatus and disconnectDevice on the VideoCastManager singleton. It covers the
 * drawer intro shown for the first detected device, the mini controller and volume keys while
 * connected, and a closed video screen no longer tracking the device. It also covers resuming a
 * cast video on the phone after a disconnect. State that outlives a screen lives in the global
 * preferences, read through VideoTest.global: HasShownCastOverlay and castingContentId.
 */
package com.torderex.news.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.torderex.news.ContentServerRule;
import com.torderex.news.R;
import com.torderex.news.ui.main.MainActivity;
import com.torderex.news.ui.main.VideoContentActivity;
import com.torderex.news.util.ViewHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.torderex.news.ContentServerRule.waitFor;
import static com.torderex.news.ui.MainScreenTest.startMain;
import static com.torderex.news.ui.main.VideoTest.global;
import static com.torderex.news.ui.main.VideoTest.openVideo;
import static com.torderex.news.ui.main.VideoTest.player;
import static com.torderex.news.ui.main.VideoTest.videoIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CastTest {

    @Rule
    public ContentServerRule server = new ContentServerRule();

    /**
     * Looks only at direct children of group, so it counts intro overlays added straight to the
     * drawer and ignores any nested deeper.
     */
    private static int castIntros(ViewGroup group) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            count += group.getChildAt(i).getId() == R.id.cast_intro ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theFirstDetectedDeviceShowsTheCastIntroOnce() {
        MainActivity activity = startMain();
        ViewGroup drawer = activity.findViewById(R.id.drawer);
        VideoCastManager cast = VideoCastManager.getInstance();

        // Detecting a device adds one intro, and clicking it removes it and records
        // HasShownCastOverlay. A second device then adds none.
        cast.detectDevice("Living room");
        assertEquals(1, castIntros(drawer));
        drawer.findViewById(R.id.cast_intro).performClick();
        assertEquals(0, castIntros(drawer));

        cast.detectDevice("Kitchen");
        assertEquals(0, castIntros(drawer));
        assertTrue(global().getBoolean("HasShownCastOverlay", false));
    }

    @Test
    public void whileConnectedTheMiniControllerShowsAndVolumeKeysGoToTheDevice() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        VideoCastManager cast = VideoCastManager.getInstance();
        cast.connectDevice();
        double volume = cast.getVolume();

        // The activity consumes a volume-up key while connected and raises the device volume by
        // 0.05. The check allows a 1e-9 tolerance for floating-point error.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(volume + 0.05, cast.getVolume(), 1e-9);

        View miniController = activity.findViewById(R.id.miniController);
        assertEquals(View.VISIBLE, miniController.getVisibility());
        // Pausing, resuming and then idling two seconds lets the layout settle, so the mini
        // controller has a real height to compare with.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FrameLayout.LayoutParams content = (FrameLayout.LayoutParams) activity.findViewById(R.id.coordinator_layout)
                .getLayoutParams();
        assertTrue(miniController.getHeight() > 0);
        // The content's bottom margin is the controller's height less 7 dp. The content therefore
        // reaches 7 dp into the area the controller covers.
        assertEquals(miniController.getHeight() - ViewHelper.dpToPx(7, activity), content.bottomMargin);
    }

    @Test
    public void aClosedVideoScreenIsNoLongerToldOfTheDevice() {
        ActivityController<VideoContentActivity> closed = Robolectric.buildActivity(VideoContentActivity.class,
                videoIntent("203")).setup();
        waitFor(() -> player(closed.get()).getPlayer().isPlaying());
        // The screen is destroyed before any device connects. Connecting then leaves
        // castingContentId unset, so the destroyed screen did not react.
        closed.pause().stop().destroy();

        VideoCastManager.getInstance().connectDevice();
        assertNull(global().getString("castingContentId", null));
    }

    @Test
    public void aDisconnectResumesTheCastVideoHereAtItsPosition() {
        VideoCastManager cast = VideoCastManager.getInstance();
        ActivityController<VideoContentActivity> casting = Robolectric.buildActivity(VideoContentActivity.class,
                videoIntent("203")).setup();
        waitFor(() -> player(casting.get()).getPlayer().isPlaying());
        // The video screen is playing when the device connects. It is then only stopped, not
        // destroyed, while the main screen opens.
        cast.connectDevice();
        // Back on the main screen
        casting.pause().stop();
        MainActivity activity = startMain();

        // The remote reports playing at 42000 ms before the disconnect, and that position is the
        // one the resume intent carries.
        cast.updateRemoteMediaStatus(MediaStatus.PLAYER_STATE_PLAYING, 42000);
        cast.disconnectDevice();

        Intent resume = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoContentActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals("203", resume.getStringExtra("contentId"));
        assertEquals("Watch", resume.getStringExtra("toolbarTitle"));
        // The default of -1 means a missing castPosition fails rather than matching by chance.
        assertEquals(42000, resume.getIntExtra("castPosition", -1));
        assertNull(global().getString("castingContentId", null));

        VideoContentActivity video = openVideo(resume);
        // Opening the resume intent starts the local player at the cast position, 42000.
        assertEquals(42000, player(video).getPlayer().getPlayheadTime());
    }
}
