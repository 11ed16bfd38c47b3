/*
 * Checks the ways content is opened from outside the app: a tapped push, a deep link into
 * LaunchActivity and an install referrer. It also checks that a connectivity broadcast is passed
 * on. Each test calls a receiver's onReceive or builds an activity directly, then reads the
 * activities and broadcasts that Robolectric recorded as started or sent. A push first opens
 * MainActivity, so openPush builds that screen from the recorded intent and waits for its list
 * before reading what it started.
 */
package com.torderex.news.push;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.parse.ParsePushBroadcastReceiver;
import com.torderex.news.ContentServerRule;
import com.torderex.news.ui.launch.LaunchActivity;
import com.torderex.news.ui.main.ArticleContentActivity;
import com.torderex.news.ui.main.ConnectivityReceiver;
import com.torderex.news.ui.main.MainActivity;
import com.torderex.news.ui.main.VideoContentActivity;
import com.torderex.news.util.MasterInstallReferrerReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.torderex.news.ui.MainScreenTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndLinksTest {

    @Rule
    public ContentServerRule server = new ContentServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps a push with this payload: MainActivity opens with it; returns what that opens. */
    private Intent openPush(String payload) {
        // The push arrives as the open action sent when its notification is tapped, with the JSON
        // payload under Parse's push-data key.
        new VicePushBroadcastReceiver().onReceive(app, new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_OPEN)
                .putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, payload));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is built from the exact intent the receiver started, so it receives the
        // push extras.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The main screen's loading is allowed to finish before the intent it started is taken.
        waitForList(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aPushOpensItsVideoOrArticle() {
        // The action chooses the screen, view_video or view_article, and the data field becomes
        // the contentId extra.
        Intent video = openPush("{\"alert\":\"Live now\",\"action\":\"view_video\",\"data\":\"205\"}");
        assertEquals(VideoContentActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("205", video.getStringExtra("contentId"));

        Intent article = openPush("{\"alert\":\"Breaking\",\"action\":\"view_article\",\"data\":\"104\"}");
        assertEquals(ArticleContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("104", article.getStringExtra("contentId"));
    }

    @Test
    public void aPushWithoutContentOpensNothing() {
        // Without a data field, MainActivity still opens but starts nothing after it, so
        // getNextStartedActivity returns null.
        assertNull(openPush("{\"alert\":\"Hello\",\"action\":\"view_article\"}"));
    }

    @Test
    public void aDeepLinkOpensItsContentInsteadOfTheMainScreen() {
        // content_type and content_id in the link's query choose the screen and the id.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/open?content_id=203&content_type=video"))
                .setClass(app, LaunchActivity.class);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();

        Intent video = shadowOf(launch).getNextStartedActivity();
        assertEquals(VideoContentActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("203", video.getStringExtra("contentId"));
        // A second null read shows that the video screen is the only activity started, so the main
        // screen is skipped.
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void anInstallReferrerLinkOpensItsArticleThroughTheLauncher() {
        // The referrer extra is URL-encoded, with %3D for = and %26 for &. The receiver hands it
        // to LaunchActivity, which opens the article.
        new MasterInstallReferrerReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "content_id%3D104%26content_type%3Darticle"));

        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        Intent article = shadowOf(launch).getNextStartedActivity();
        assertEquals(ArticleContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("104", article.getStringExtra("contentId"));
    }

    @Test
    public void aConnectivityChangeIsPassedOnWithTheState() {
        // The receiver sends the state on as the app's own CONNECTIVITY broadcast. The last
        // broadcast sent is the one checked.
        new ConnectivityReceiver().onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.torderex.news.CONNECTIVITY", last.getAction());
        // The default of false means a missing extra fails this check instead of passing.
        assertEquals(true, last.getBooleanExtra("isInternetAvailable", false));
    }
}
