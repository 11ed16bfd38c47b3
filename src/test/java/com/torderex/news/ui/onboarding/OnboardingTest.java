/*
 * Robolectric tests of the first-run onboarding flow, each run with ContentServerRule applied.
 * startOnboarding builds LaunchActivity and turns the intent it starts into an OnboardingActivity.
 * Each test then pages, skips or taps a sponsor image. Finishing onboarding must start
 * MainActivity and set COMPLETED_ONBOARDING, so that a later LaunchActivity goes straight to the
 * main screen.
 */
package com.torderex.news.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.VideoView;

import com.torderex.news.ContentServerRule;
import com.torderex.news.R;
import com.torderex.news.preferences.OnboardingPreferences;
import com.torderex.news.ui.launch.LaunchActivity;
import com.torderex.news.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import static com.torderex.news.ContentServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Rule
    public ContentServerRule server = new ContentServerRule();

    /** Onboarding as a first start from LaunchActivity opens it. */
    private static OnboardingActivity startOnboarding() {
        // This relies on a fresh LaunchActivity starting onboarding first. Whatever extras it puts
        // on that intent reach OnboardingActivity unchanged.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent onboarding = shadowOf(launch).getNextStartedActivity();
        return Robolectric.buildActivity(OnboardingActivity.class, onboarding).setup().get();
    }

    private static void assertOnboardingEndsInMain(OnboardingActivity activity) {
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.getSharedPreferences(OnboardingPreferences.ONBOARDING_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(OnboardingPreferences.COMPLETED_ONBOARDING, false));
        // A second LaunchActivity shows the stored flag is read on the next start: it must now
        // open MainActivity.
        LaunchActivity next = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagesThroughToPageThreeWhoseButtonOpensTheMainScreen() {
        OnboardingActivity activity = startOnboarding();
        ViewPager pager = activity.findViewById(R.id.onboarding_pager);

        pager.setCurrentItem(1);
        // Runs the main-thread work the page change posted, so the clip state read next is
        // current.
        ShadowLooper.idleMainLooper();
        ShadowVideoView clip = shadowOf((VideoView) activity.findViewById(R.id.video_reel));
        assertEquals(ShadowVideoView.START, clip.getCurrentVideoState());
        // The clip is addressed by its raw resource id, which ends its URI after a "/".
        assertTrue(clip.getVideoURIString().endsWith("/" + R.raw.vice_news_interstitial));

        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // The last page hides the skip control, leaving get_started as its way out.
        assertEquals(View.GONE, activity.findViewById(R.id.skip).getVisibility());
        activity.findViewById(R.id.get_started).performClick();

        assertOnboardingEndsInMain(activity);
    }

    @Test
    public void skipOnPageOneOpensTheMainScreen() {
        OnboardingActivity activity = startOnboarding();
        // Skip on the first page must end onboarding exactly like finishing the last page.
        activity.findViewById(R.id.skip).performClick();
        assertOnboardingEndsInMain(activity);
    }

    @Test
    public void theSponsorImageOpensTheSponsorsLink() {
        OnboardingActivity activity = startOnboarding();
        View pageOne = ((ViewPager) activity.findViewById(R.id.onboarding_pager)).getChildAt(0);
        waitFor(() -> {
            // Images arrive in batches timed by the app's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pageOne.findViewById(R.id.sponsor_tag).getVisibility() == View.VISIBLE;
        });

        pageOne.findViewById(R.id.sponsorship_logo).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        // The sponsor logo opens its link as a plain ACTION_VIEW intent with the URL as data.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://partner.example.com/spring", link.getDataString());
    }
}
