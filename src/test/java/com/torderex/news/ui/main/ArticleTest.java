/*
 * Robolectric tests of the article screen, each run with ContentServerRule applied. The helpers
 * build an ArticleContentActivity from an intent that carries a content id and a toolbar title,
 * then wait until the title view is filled. Tests then read the screen's views, the HTML last
 * handed to its WebView, and the intents the activity started. setOnline swaps the active network
 * on the shadow connectivity manager, so a test can open content offline and then refresh it
 * online. The tests cover text and embeds, the retry dialog, the full-screen image, sharing,
 * in-app links and back navigation.
 */
package com.torderex.news.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torderex.news.ContentServerRule;
import com.torderex.news.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static com.torderex.news.ContentServerRule.waitFor;
import static com.torderex.news.ui.MainScreenTest.pullToRefresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Rule
    public ContentServerRule server = new ContentServerRule();

    /**
     * setup() drives the activity through its whole start-up in one call. waitFor then polls until
     * the title view is non-empty, so callers get a screen whose content has arrived. The toolbar
     * title "World" is the value later asserted through getToolbarTitle and passed on to linked
     * articles.
     */
    static ArticleContentActivity openArticle(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleContentActivity.class)
                .putExtra("contentId", id).putExtra("toolbarTitle", "World");
        ArticleContentActivity activity = Robolectric.buildActivity(ArticleContentActivity.class, intent).setup().get();
        waitFor(() -> text(activity, R.id.title).length() > 0);
        return activity;
    }

    /**
     * Casts the found view to TextView. A missing id gives a NullPointerException, and a view of
     * another type gives a ClassCastException. VideoTest reuses this helper through a static
     * import.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only the most recent loadDataWithBaseURL call is visible here, so after a refresh this
     * returns the reloaded page rather than the first one.
     */
    private static String page(ArticleContentActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Online installs a connected Wi-Fi NetworkInfo as the active network. Offline installs null,
     * which the connectivity manager reports as no active network. The change is made on the
     * application's shared service, so it affects every activity opened afterwards in the same
     * test.
     */
    public static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void anArticleOpenedByIdShowsItsTextAndEmbeds() {
        ArticleContentActivity activity = openArticle("101");

        assertEquals("River towns prepare for spring floods", text(activity, R.id.title));
        assertEquals("By Dana Whitfield", text(activity, R.id.author));
        assertEquals("Environment", text(activity, R.id.category));
        assertEquals("World", activity.getToolbarTitle());
        String page = page(activity);
        // The body image is checked in its rewritten form: full width, with a resize query on its
        // source.
        assertTrue(page, page.contains("<img width=\"100%\" src=\"http://images.news.example/photo-4.png?resize=640:*\""));
        assertTrue(page, page.contains("class=\"twitter-tweet\""));
        // No raw "[tweet" shortcode may remain, which shows it was replaced by the embed markup
        // checked just above.
        assertFalse(page, page.contains("[tweet"));
        // The activity itself must be registered as the page's JavaScript interface under the name
        // "Android".
        assertSame(activity, shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("Android"));
    }

    @Test
    public void offlineTheEmbedsAreLeftOutUntilARefreshOnline() throws Exception {
        // Going offline before the screen opens is what makes the first render leave out the video
        // iframe.
        setOnline(false);
        ArticleContentActivity activity = openArticle("102");
        assertFalse(page(activity).contains("<iframe"));

        setOnline(true);
        // pullToRefresh comes from MainScreenTest. Because page() reads the latest load, the
        // assertion that follows sees the refreshed HTML, which now includes the iframe.
        pullToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.swipe_to_refresh));
        assertTrue(page(activity).contains("<iframe width=\"560\" height=\"315\" src=\"http://www.youtube.com/embed/abc123?rel=0\""));
    }

    @Test
    public void anUnknownIdShowsTheRetryDialog() {
        // This intent has no toolbarTitle, and the id is one the test expects the server cannot
        // serve.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleContentActivity.class)
                .putExtra("contentId", "999");
        ArticleContentActivity activity = Robolectric.buildActivity(ArticleContentActivity.class, intent).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_dialog_internet_issues_title),
                shadowOf(dialog).getTitle().toString());

        // Retry asks again and keeps the screen; Cancel closes it
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A new dialog instance, different from the one clicked, shows that Retry led to another
        // failed attempt rather than leaving the old dialog up.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs any main-thread work posted by the Cancel click, so that isFinishing reflects it.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHeaderImageOpensFullScreenWithItsCredit() {
        ArticleContentActivity activity = openArticle("101");
        activity.findViewById(R.id.header_image_view).performClick();

        // getNextStartedActivity removes and returns the oldest recorded intent. It returns null
        // when nothing was started.
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), image.getComponent().getClassName());
        FullScreenActivity screen = Robolectric.buildActivity(FullScreenActivity.class, image).setup().get();
        // Each poll advances the main looper clock by 100 ms, so work the screen has delayed can
        // run until the photo credit becomes visible.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.findViewById(R.id.photo_author).getVisibility() == View.VISIBLE;
        });
        assertEquals("Photo by Dana Whitfield", text(screen, R.id.photo_author));
        assertEquals("River towns prepare for spring floods", text(screen, R.id.title));
        assertEquals("Dana Whitfield", text(screen, R.id.author));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hero_image).getVisibility());

        shadowOf(screen).clickMenuItem(R.id.share);
        // The share menu starts a chooser, and the actual send intent is nested inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("River towns prepare for spring floods", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareSendsTheTitleAndLink() {
        ArticleContentActivity activity = openArticle("101");
        shadowOf(activity).clickMenuItem(R.id.share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("River towns prepare for spring floods", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the ": link" ending is fixed, so any text before it is allowed.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                ": http://news.example/articles/river-towns-prepare-for-spring-floods"));
    }

    @Test
    public void aLinkInTheBodyOpensTheArticleInTheApp() {
        ArticleContentActivity activity = openArticle("101");
        WebView web = activity.findViewById(R.id.webview);
        String link = "http://news.torderex.com/article/drought-pushes-farmers-toward-new-crops";
        assertTrue(page(activity).contains(link));

        // A true result means the WebView does not load the URL itself; instead the activity
        // starts a new article screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleContentActivity.class.getName(), next.getComponent().getClassName());
        // The new screen keeps the current section title rather than taking one from the link.
        assertEquals("World", next.getStringExtra("toolbarTitle"));
        ArticleContentActivity linked = Robolectric.buildActivity(ArticleContentActivity.class, next).setup().get();
        // Waiting for the linked story's title shows that the started intent identifies that
        // article well enough to load it.
        waitFor(() -> text(linked, R.id.title).equals("Drought pushes farmers toward new crops"));
    }

    @Test
    public void backGoesToTheLauncherUnlessTheMainScreenIsOpen() {
        ArticleContentActivity activity = openArticle("101");
        // With no MainActivity built in this test, back starts LaunchActivity and finishes the
        // article.
        activity.onBackPressed();
        Intent launcher = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torderex.news.ui.launch.LaunchActivity", launcher.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Once a MainActivity has been built, back only finishes the article and starts nothing,
        // so getNextStartedActivity returns null.
        Robolectric.buildActivity(MainActivity.class).setup();
        ArticleContentActivity over = openArticle("102");
        over.onBackPressed();
        assertTrue(over.isFinishing());
        assertEquals(null, shadowOf(over).getNextStartedActivity());
    }
}
