/*
 * Drives one Robolectric run of the app and saves what it ends up showing. The server rule starts
 * the content server before the test and stops it after. The test can mark onboarding done, then
 * launches LaunchActivity. For five seconds it replaces the current screen with each activity that
 * screen starts, while moving the main looper along in step with real time. The last screen's
 * decor view is drawn to a bitmap, and its visible texts are written out by a depth-first walk.
 */
package com.torderex.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torderex.news.preferences.OnboardingPreferences;
import com.torderex.news.ui.launch.LaunchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the app from LaunchActivity against the content server, follows the
 * activities it starts, lets it settle, and writes the screen to target/screen/ (screen.png and
 * the visible text in screen.txt). Not a test: `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * ExternalResource runs after in a finally, so the server stops even when the run fails.
     */
    @Rule
    public ContentServerRule server = new ContentServerRule();

    @Test
    public void start() throws Exception {
        // Set with -Dstart.onboarded=true; Boolean.getBoolean is true only when the property
        // equals "true", ignoring case. The flag is written before launch so the app reads
        // onboarding as complete.
        if (Boolean.getBoolean("start.onboarded")) {
            RuntimeEnvironment.getApplication().getSharedPreferences(OnboardingPreferences.ONBOARDING_PREFERENCES,
                    Context.MODE_PRIVATE).edit().putBoolean(OnboardingPreferences.COMPLETED_ONBOARDING, true).commit();
        }
        // setup drives the activity through create, start, resume and becoming visible.
        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // A fixed five-second window, not a wait for idle, so slow work can still be in flight
        // when the screen is captured.
        long settled = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < settled) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Intents with no explicit component are skipped. Only the newest activity is kept;
            // earlier ones are not paused or destroyed here.
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            // Runs the app's clock with real time, for its delayed work (such as image batches)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives other threads, such as the content server's, time to answer
            // between looper steps.
            Thread.sleep(50);
        }

        File folder = new File("target/screen");
        folder.mkdirs();
        View window = screen.getWindow().getDecorView();
        // Sized from the decor view after setup's layout, so the image is the whole window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream(new File(folder, "screen.png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter text = new PrintWriter(new File(folder, "screen.txt"), "UTF-8")) {
            // The first line names the activity that was captured.
            text.println(screen.getClass().getName());
            writeText(window, text);
        }
        System.out.println("Screen of " + screen.getClass().getSimpleName() + " written to " + folder.getAbsolutePath());
    }

    private static void writeText(View view, PrintWriter out) {
        // isShown is false when any ancestor is hidden, so a hidden subtree is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out. Buttons are TextViews, so their labels are included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
