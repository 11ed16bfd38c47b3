/*
 * Sends each launch to the right first screen and then closes itself. Link metadata read from the
 * launch intent comes first: when it names both a content type and an id, the video or article
 * screen opens with that id. Otherwise the main screen opens if onboarding was completed, and the
 * onboarding screen opens if it was not.
 */
package com.torderex.news.ui.launch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.libraries.cast.companionlibrary.cast.BaseCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.torderex.news.R;
import com.torderex.news.preferences.OnboardingPreferences;
import com.torderex.news.ui.base.BaseActivity;
import com.torderex.news.ui.main.ArticleContentActivity;
import com.torderex.news.ui.main.MainActivity;
import com.torderex.news.ui.main.VideoContentActivity;
import com.torderex.news.ui.onboarding.OnboardingActivity;
import com.yozio.android.Yozio;

import java.util.HashMap;

public class LaunchActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("Yozio", "LaunchActivity");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);

        // Onboarding counts as not done when the flag was never saved, so a first launch goes to
        // onboarding.
        SharedPreferences sp = getSharedPreferences(OnboardingPreferences.ONBOARDING_PREFERENCES, Context.MODE_PRIVATE);
        boolean completedOnboarding = sp.getBoolean(OnboardingPreferences.COMPLETED_ONBOARDING, false);
        // Checks Play Services and tries to resume an earlier cast session before any routing.
        BaseCastManager.checkGooglePlayServices(this);
        VideoCastManager.getInstance().reconnectSessionIfPossible(20);

        boolean linkToContent = false;

        Yozio.initialize(this);
        Intent intent = getIntent();
        // The metadata is null when the launch carries no link, and then only the onboarding flag
        // decides where to go.
        HashMap<String, Object> result = Yozio.getMetaData(intent);
        if(result != null) {
            String deeplinkUrl = (String)result.get("yozio_android_deeplink_url");
            String contentType = (String)result.get("content_type");
            String contentId = (String)result.get("content_id");
            // Both type and id are needed; any type other than "video" opens the article screen.
            if(contentId != null && contentType != null) {
                Intent contentIntent;
                if (contentType.equals("video")) {
                    contentIntent = new Intent(this, VideoContentActivity.class);
                } else {
                    contentIntent = new Intent(this, ArticleContentActivity.class);
                }
                contentIntent.putExtra("contentId", contentId);
                contentIntent.putExtra("toolbarTitle", "Vice News");
                linkToContent = true;
                startActivity(contentIntent);
            }
        }

        if (!linkToContent) {
            if (completedOnboarding) {
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
            } else {
                Intent i = new Intent(this, OnboardingActivity.class);
                startActivity(i);
            }
        }
        // The started screen takes this one's place, so back leaves the app.
        finish();
    }
}
