/*
 * Robolectric tests of the video screen, each run with ContentServerRule applied. openVideo builds
 * a VideoContentActivity from an intent made by videoIntent and waits for the title to fill.
 * player reaches the player through the player layout's controller. global reads the
 * shared-preferences file where the tests expect cast state to be written. The tests cover
 * automatic playback, the toolbar in fullscreen, sharing, and remembering which content is being
 * cast.
 */
package com.torderex.news.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;
import com.ooyala.android.ui.LayoutController;
import com.torderex.news.ContentServerRule;
import com.torderex.news.R;
import com.torderex.news.preferences.GlobalPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.torderex.news.ContentServerRule.waitFor;
import static com.torderex.news.ui.main.ArticleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Rule
    public ContentServerRule server = new ContentServerRule();

    /**
     * Public and static so other tests can open a video screen the same way. It blocks until the
     * title text is non-empty.
     */
    public static VideoContentActivity openVideo(Intent intent) {
        VideoContentActivity activity = Robolectric.buildActivity(VideoContentActivity.class, intent).setup().get();
        waitFor(() -> text(activity, R.id.title).length() > 0);
        return activity;
    }

    /**
     * Builds the intent with the "Watch" section, which the tests later expect in the toolbar and
     * in the stored cast section.
     */
    public static Intent videoIntent(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoContentActivity.class)
                .putExtra("contentId", id).putExtra("toolbarTitle", "Watch");
    }

    /**
     * Looks up the layout and its controller again on every call instead of caching them.
     */
    public static LayoutController player(VideoContentActivity activity) {
        return ((OoyalaPlayerLayout) activity.findViewById(R.id.player_layout)).getLayoutController();
    }

    /**
     * Opens the file in private mode under GlobalPreferences.GLOBAL_PREFERENCES. This is the file
     * the cast test reads the content id and section from.
     */
    public static SharedPreferences global() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES,
                Context.MODE_PRIVATE);
    }

    @Test
    public void aVideoOpenedByIdPlaysItsEmbedCode() {
        VideoContentActivity activity = openVideo(videoIntent("202"));

        assertEquals("Dockworkers return as harbour reopens", text(activity, R.id.title));
        assertEquals("Watch", activity.getToolbarTitle());
        OoyalaPlayer player = player(activity).getPlayer();
        assertEquals("OL8dKLzdocJ2isAjIhKtJ0RlgLKOmxgJ", player.getEmbedCode());
        // Playback must already be running once the title shows, and it must start at playhead 0.
        assertTrue(player.isPlaying());
        assertEquals(0, player.getPlayheadTime());
    }

    @Test
    public void fullscreenHidesTheToolbarAndInlineBringsItBack() {
        VideoContentActivity activity = openVideo(videoIntent("202"));
        View toolbar = activity.findViewById(R.id.toolbar);
        // The observer count is taken before fullscreen is toggled on and off. Equality afterwards
        // means the round trip neither dropped nor added player observers.
        int observers = player(activity).getPlayer().countObservers();

        player(activity).setFullscreen(true);
        // Fullscreen removes the toolbar from layout (GONE, not INVISIBLE), and inline mode makes
        // it VISIBLE again.
        assertEquals(View.GONE, toolbar.getVisibility());
        player(activity).setFullscreen(false);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // The controls still follow the player
        assertEquals(observers, player(activity).getPlayer().countObservers());
    }

    @Test
    public void shareSendsTheTitleAndLink() {
        VideoContentActivity activity = openVideo(videoIntent("203"));
        shadowOf(activity).clickMenuItem(R.id.share);

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("How a seed bank prepares for dry years", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the ": link" tail is checked, so the text before it may vary.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                ": http://news.example/video/how-a-seed-bank-prepares-for-dry-years"));
    }

    @Test
    public void aCastVideoIsRememberedUntilTheDeviceGoesIdle() {
        VideoContentActivity activity = openVideo(videoIntent("203"));
        VideoCastManager cast = VideoCastManager.getInstance();
        // Connecting the singleton cast manager must store the open video's id and section in
        // global preferences and show the mini controller.
        cast.connectDevice();
        assertEquals("203", global().getString("castingContentId", null));
        assertEquals("Watch", global().getString("castingSection", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.miniController).getVisibility());

        // An idle player state must clear the stored content id. The section key is not checked
        // after this point.
        cast.updateRemoteMediaStatus(MediaStatus.PLAYER_STATE_IDLE, 0);
        assertNull(global().getString("castingContentId", null));
    }
}
