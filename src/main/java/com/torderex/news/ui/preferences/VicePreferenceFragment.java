/*
 * Shows the app's settings from the preferences XML and attaches behavior to two entries. One is a
 * breaking-news toggle that subscribes to or unsubscribes from a push channel; the other is a
 * support entry that opens an email draft. onCreate captures the activity and its application
 * context before loading the XML. applyOnClicks must run after the XML is loaded, because it finds
 * the preferences by key.
 */
package com.torderex.news.ui.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;
import android.support.v4.preference.PreferenceFragment;
import android.widget.Toast;

import com.parse.ParsePush;
import com.torderex.news.R;

public class VicePreferenceFragment extends PreferenceFragment {
    public static final String SUPPORT_EMAIL = "app@support.example";
    public static final String SUPPORT_SUBJECT = "Support Request: Example News for Android";

    /**
     * Kept from onCreate: startActivity goes through the activity, while resources, toasts and the
     * package manager use the application context.
     */
    private FragmentActivity mActivity;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();

        addPreferencesFromResource(R.xml.preferences);
        applyOnClicks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Contains various onClick listeners.
     */
    private void applyOnClicks() {
        final String breakingNewsKey = getResources().getString(R.string.pref_breaking_news_push_enabled);
        // findPreference returns null for a key missing from the XML, so both keys must exist
        // there.
        Preference breakingNews = findPreference(breakingNewsKey);
        breakingNews.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The cast requires a boolean-valued preference such as a checkbox; returning true
                // lets the new value be saved.
                breakingNewsOnClick((Boolean) newValue);
                return true;
            }
        });

        final String contactSupportButtonKey = getResources().getString(R.string.pref_contact_support_button);
        Preference supportButton = findPreference(contactSupportButtonKey);
        supportButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                contactSupportOnClick();
                return true;
            }
        });
    }

    public void breakingNewsOnClick(Boolean newValue) {
        if (newValue) {
            // Both calls run in the background with no callback here, so the toggle keeps its new
            // value whatever the request's outcome.
            ParsePush.subscribeInBackground("breaking-news");
        } else {
            ParsePush.unsubscribeInBackground("breaking-news");
        }
    }

    public void contactSupportOnClick() {
        // Stays empty when the package lookup fails, giving an email with no body text.
        String versionMessage = "";
        String packageName = mContext.getPackageName();
        try {
            String appVersion = mContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
            versionMessage = "Version: " + appVersion;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:" + SUPPORT_EMAIL));
        email.putExtra(Intent.EXTRA_SUBJECT, SUPPORT_SUBJECT);
        email.putExtra(Intent.EXTRA_TEXT, versionMessage);
        // If no app handles the mailto intent, startActivity throws and a long toast shows the
        // address instead, with $support_email_address in the resource text replaced by
        // SUPPORT_EMAIL.
        try {
            mActivity.startActivity(email);
        }
        catch (Exception e) {
            String contactErrorMessage = mContext.getResources()
                    .getString(R.string.no_email_client_found)
                    .replace("$support_email_address", SUPPORT_EMAIL);
            Toast.makeText(mContext, contactErrorMessage, Toast.LENGTH_LONG)
                    .show();
        }
    }
}
