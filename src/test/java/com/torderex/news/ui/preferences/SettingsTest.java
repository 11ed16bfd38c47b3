/*
 * Robolectric tests of the settings screen, each run with ContentServerRule applied. openSettings
 * reaches SettingsActivity through MainActivity's menu. tap clicks a preference row by matching
 * its title, which lets the tests flip the breaking-news switch and use contact support. The
 * switch is checked in both default shared preferences and the Parse installation's channel list.
 * A tablet test checks the card's pixel size.
 */
package com.torderex.news.ui.preferences;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.parse.ParseInstallation;
import com.torderex.news.ContentServerRule;
import com.torderex.news.R;
import com.torderex.news.ui.main.MainActivity;
import com.torderex.news.ui.main.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.torderex.news.ContentServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public ContentServerRule server = new ContentServerRule();

    /** The settings screen as MainActivity's settings item opens it. */
    private static SettingsActivity openSettings() {
        // Opening settings through the main menu also checks that the menu item starts
        // SettingsActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
    }

    /** Taps the row of the preference titled title. */
    private static void tap(SettingsActivity activity, int title) {
        ListView list = activity.findViewById(R.id.main_container);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (activity.getString(title).equals(((Preference) rows.getItem(i)).getTitle().toString())) {
                list.performItemClick(rows.getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no preference " + activity.getString(title));
    }

    private static boolean subscribed() {
        // A null channel list counts as not subscribed, the same as a list without
        // "breaking-news".
        List<String> channels = ParseInstallation.getCurrentInstallation().getList("channels");
        return channels != null && channels.contains("breaking-news");
    }

    @Test
    public void theBreakingNewsSwitchSubscribesAndUnsubscribesItsChannel() {
        SettingsActivity activity = openSettings();
        String key = activity.getString(R.string.pref_breaking_news_push_enabled);

        tap(activity, R.string.pref_breaking_news_title);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, false));
        // The channel list is polled because it may change only after the tap has returned.
        waitFor(SettingsTest::subscribed);

        tap(activity, R.string.pref_breaking_news_title);
        // Reading with a default of true means a false result can only come from a stored false
        // value.
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, true));
        waitFor(() -> !subscribed());
    }

    @Test
    @Config(qualifiers = "sw720dp-xhdpi")
    public void onATabletTheCardIs700By170Dp() {
        RelativeLayout.LayoutParams card = (RelativeLayout.LayoutParams) openSettings()
                .findViewById(R.id.main_container).getLayoutParams();
        assertEquals(1400, card.width);
        assertEquals(340, card.height);
        assertEquals(70, card.topMargin);
    }

    @Test
    public void contactSupportWritesAMailWithTheAppVersionOrSaysThereIsNoMailApp() {
        SettingsActivity activity = openSettings();

        tap(activity, R.string.pref_contact_support_title);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:app@support.example", mail.getDataString());
        // The mail body must be just the version line, and the mail must be addressed to the
        // support address.
        assertEquals("Version: 1.0", mail.getStringExtra(Intent.EXTRA_TEXT));

        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no
        // activity matches the intent. The second tap therefore takes the no-mail-app path, which
        // must show a toast naming the support address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(activity, R.string.pref_contact_support_title);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("app@support.example"));
    }
}
