/*
 * Drives the main screen end to end against the content server. It covers launch routing to
 * onboarding or MainActivity, the drawer and its sections, next-page loading, pull-to-refresh, the
 * refresh menu item, a configuration change, opening a story and the retry screen. Its static
 * helpers are shared with other test classes: startMain builds MainActivity and waits for its
 * list, and waitForList polls until the RecyclerView has an adapter and at least one child.
 * tapDrawerItem waits for a named drawer row before clicking it. Because loading is asynchronous,
 * checks follow waitFor polls, and the main looper is idled after clicks so queued fragment work
 * runs.
 */
package com.torderex.news.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torderex.news.ContentServerRule;
import com.torderex.news.R;
import com.torderex.news.net.api.responses.content.Model;
import com.torderex.news.preferences.OnboardingPreferences;
import com.torderex.news.ui.drawer.DrawerItem;
import com.torderex.news.ui.drawer.DrawerItemListFragment;
import com.torderex.news.ui.home.featured.FeaturedFragment;
import com.torderex.news.ui.home.inthenews.InTheNewsFragment;
import com.torderex.news.ui.launch.LaunchActivity;
import com.torderex.news.ui.main.ArticleContentActivity;
import com.torderex.news.ui.main.MainActivity;
import com.torderex.news.ui.main.RetryFragment;
import com.torderex.news.ui.onboarding.OnboardingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import static com.torderex.news.ContentServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public ContentServerRule server = new ContentServerRule();

    /** MainActivity as the app opens it once onboarding is done, with its stories loaded. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForList(activity);
        return activity;
    }

    public static RecyclerView waitForList(MainActivity activity) {
        waitFor(() -> {
            // The list is looked up again on each poll because a new fragment can bring a new
            // RecyclerView. A list counts as ready once it has an adapter and at least one
            // laid-out child.
            RecyclerView list = activity.findViewById(R.id.list);
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        });
        // Fetched once more after the wait, so the caller gets the list on screen now rather than
        // one captured earlier.
        return activity.findViewById(R.id.list);
    }

    static String titleAt(RecyclerView list, int index) {
        // index counts laid-out children, not adapter positions. It matches the adapter position
        // only while the list is scrolled to the top.
        return ((TextView) list.getChildAt(index).findViewById(R.id.title)).getText().toString();
    }

    private static Fragment content(MainActivity activity) {
        // The fragment now in main_container. Tests compare it across drawer taps, refreshes and
        // back-stack pops.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Taps the drawer row named name, once the drawer has it. */
    static void tapDrawerItem(MainActivity activity, String name) {
        // The drawer's ListView is the first child of menu_container.
        final ListView drawer = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.menu_container)).getChildAt(0);
        // Stays -1 until a DrawerItem named name appears. The click below runs only after waitFor
        // has returned.
        final int[] position = {-1};
        waitFor(() -> {
            for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
                Object row = drawer.getAdapter().getItem(i);
                if (row instanceof DrawerItem && ((DrawerItem) row).mName.equals(name)) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        });
        // performItemClick needs a view for the row, so the adapter builds one. The position is
        // passed as the row id as well.
        drawer.performItemClick(drawer.getAdapter().getView(position[0], null, drawer), position[0], position[0]);
        // Idling runs what the click queued on the main looper, such as a change of fragment.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstRunGoesToOnboardingThenLaterRunsToTheStories() {
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(OnboardingActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        RuntimeEnvironment.getApplication().getSharedPreferences(OnboardingPreferences.ONBOARDING_PREFERENCES,
                Context.MODE_PRIVATE).edit().putBoolean(OnboardingPreferences.COMPLETED_ONBOARDING, true).commit();
        LaunchActivity later = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent main = shadowOf(later).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        RecyclerView list = waitForList(activity);
        // The lede, then the stories in position order
        assertEquals("Inside a flood-defence workshop", titleAt(list, 0));
        assertEquals("River towns prepare for spring floods", titleAt(list, 1));
        assertEquals("Top Stories", activity.getToolbarTitle());
    }

    @Test
    public void homeButtonTogglesTheDrawerAndBackClosesIt() {
        MainActivity activity = startMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        View menu = activity.findViewById(R.id.menu_container);

        // After each toggle, settle runs the slide to its end so isDrawerOpen reports the final
        // state and not a state midway through.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(menu));

        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(menu));
    }

    /** Runs the drawer's slide, which is driven by drawing, to its end. */
    private static void settle(DrawerLayout drawer) {
        // Sixty steps of 16 ms cover just under a second of frames. computeScroll after each step
        // advances the drawer's scroller, which no drawing advances here.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aDrawerSectionOpensItsListWhoseEndLoadsTheNextPage() {
        MainActivity activity = startMain();
        tapDrawerItem(activity, "World");

        DrawerItemListFragment section = (DrawerItemListFragment) content(activity);
        // The World row opens the list for id 41, whose first page has 20 items.
        assertEquals("41", section.getArguments().getString("id"));
        RecyclerView list = waitForList(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("World", activity.getToolbarTitle());

        // Scrolling to the last row, 19, asks for the next page. That page's two items, 114 and
        // 116, bring the count to 22.
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
    }

    @Test
    public void featuredAndTheLatestVideosOpenFromTheDrawer() {
        MainActivity activity = startMain();
        tapDrawerItem(activity, "Featured");
        assertTrue(content(activity) instanceof FeaturedFragment);
        RecyclerView list = waitForList(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("River towns prepare for spring floods", titleAt(list, 0));
        assertEquals("Featured", activity.getToolbarTitle());

        // The latest-video item opens once its newest video has loaded
        waitFor(() -> {
            // Each poll taps the row again, so a tap made before the newest video has loaded,
            // which changes nothing, is simply repeated.
            tapDrawerItem(activity, "Latest Video");
            return content(activity) instanceof DrawerItemListFragment;
        });
        assertEquals("45", content(activity).getArguments().getString("id"));
        // The list is re-read on each poll because the new fragment brings its own RecyclerView.
        // Id 45 is expected to show 8 items.
        waitFor(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 8);
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.list);
    }

    @Test
    public void pullingTheStoriesDownLoadsThemAgain() throws Exception {
        MainActivity activity = startMain();
        RecyclerView.Adapter<?> before = list(activity).getAdapter();

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // pullToRefresh calls the refresh listener directly. The adapter is then replaced by one
        // with 7 items, matching the seven in-the-news ids, and the swipe layout stays enabled.
        pullToRefresh(swipe);

        waitFor(() -> list(activity).getAdapter() != before);
        assertEquals(7, list(activity).getAdapter().getItemCount());
        assertTrue(swipe.isEnabled());
    }

    @Test
    public void pullingDownWhileTheNextPageLoadsShowsOnlyTheNewStories() throws Exception {
        MainActivity activity = startMain();
        RecyclerView.Adapter<?> before = list(activity).getAdapter();
        // Binding the last story asks for the next page, whose answer waits for the main looper
        bindRow(list(activity), before.getItemCount() - 1);
        pullToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout));

        waitFor(() -> list(activity).getAdapter() != before);
        // Only the seven fresh stories are shown, lede first, so the page that was pending is not
        // appended to the new list.
        assertEquals(7, list(activity).getAdapter().getItemCount());
        assertEquals("Inside a flood-defence workshop", titleAt(list(activity), 0));
    }

    /** Lays list out at once with its row at position bound. */
    private static void bindRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Measuring at the list's current size and laying it out binds the row at once, instead of
        // waiting for a layout pass on the looper.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Runs what pulling swipe down runs. */
    public static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // mListener is SwipeRefreshLayout's private field for its refresh listener. Calling that
        // listener skips the gesture itself, and a renamed field fails here with
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void refreshPutsANewListWithTheSameSection() {
        MainActivity activity = startMain();
        tapDrawerItem(activity, "Science");
        Fragment section = content(activity);

        // The refresh item puts a new fragment in place. assertNotSame shows it is a new instance,
        // while its class and its id 43 show it is still the Science section.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        ShadowLooper.idleMainLooper();

        Fragment refreshed = content(activity);
        assertNotSame(section, refreshed);
        assertEquals(DrawerItemListFragment.class, refreshed.getClass());
        assertEquals("43", refreshed.getArguments().getString("id"));
        waitForList(activity);
    }

    @Test
    public void aSectionLeftWhileItsNextPageLoadsLoadsItWhenBackAgain() {
        MainActivity activity = startMain();
        tapDrawerItem(activity, "World");
        RecyclerView list = waitForList(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Binding row 19 starts the World list's next-page request.
        bindRow(list, 19);
        // Refresh puts a new list in front before the next page has come
        shadowOf(activity).clickMenuItem(R.id.refresh);
        // executePendingTransactions applies the refresh's fragment change now, so the old list
        // has already been replaced when the wait starts.
        activity.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> list(activity) != list && list(activity).getAdapter() != null
                && list(activity).getAdapter().getItemCount() == 20);

        // Popping the back stack returns to the World fragment, which was left with its next-page
        // request still pending.
        activity.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView again = waitForList(activity);
        // Using at least 20 allows for the pending page having been added already.
        waitFor(() -> again.getAdapter().getItemCount() >= 20);
        again.scrollToPosition(19);
        // Reaching exactly 22 shows the page asked for before leaving was added once, neither lost
        // nor added twice.
        waitFor(() -> again.getAdapter().getItemCount() == 22);
    }

    @Test
    public void turningTheScreenBeforeTheConfigComesStillShowsTheStories() throws Exception {
        // The current proxy port is saved so it can be restored once the silent proxy is no longer
        // needed.
        String port = System.getProperty("http.proxyPort");
        ActivityController<MainActivity> controller;
        // A proxy that never answers holds the config back until the screen has turned
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            // recreate runs a configuration change while the config is still held back. The port
            // is restored before the socket closes, so the recreated screen can load through the
            // content server.
            controller.recreate();
            System.setProperty("http.proxyPort", port);
        }
        RecyclerView list = waitForList(controller.get());
        assertEquals("Inside a flood-defence workshop", titleAt(list, 0));
    }

    @Test
    public void tappingAStoryOpensItsArticle() {
        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.list);

        // Child 1 is the first story after the lede, article 101. Its intent carries the id, the
        // toolbar title and the model.
        list.getChildAt(1).performClick();

        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("101", article.getStringExtra("contentId"));
        assertEquals("Top Stories", article.getStringExtra("toolbarTitle"));
        assertEquals("River towns prepare for spring floods",
                ((Model) article.getSerializableExtra("contentModel")).title());
    }

    @Test
    public void aFailedLoadShowsTheRetryScreenWhoseRetryLoadsAgain() throws Exception {
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the server stopped, the first load fails and RetryFragment takes main_container.
        waitFor(() -> content(activity) instanceof RetryFragment);

        server.start();
        // The click happens after the server restarts, so idling the looper is enough to put
        // InTheNewsFragment in place. The list then loads against the running server.
        activity.findViewById(R.id.retry).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(content(activity) instanceof InTheNewsFragment);
        waitForList(activity);
    }
}
