/*
 * Replaces the default handling of a tapped push. MainActivity is started with the payload's
 * alert, action and data copied into extras of the same names.
 */
package com.torderex.news.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;
import com.torderex.news.ui.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens MainActivity for a tapped push, with the push's alert, action and data as extras.
 */
public class VicePushBroadcastReceiver extends ParsePushBroadcastReceiver {

    public static final String ALERT_EXTRA = "alert";
    public static final String ACTION_EXTRA = "action";
    public static final String DATA_EXTRA = "data";

    private static final String TAG = VicePushBroadcastReceiver.class.getSimpleName();

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP reuses a
        // running MainActivity by removing the activities above it.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String json = intent.getStringExtra(KEY_PUSH_DATA);
        try {
            // A missing payload is parsed as an empty object, and a missing key gives a null
            // extra. If the JSON cannot be parsed, the activity still starts, without these
            // extras.
            JSONObject push = new JSONObject(json != null ? json : "{}");
            mainIntent.putExtra(ALERT_EXTRA, push.optString(ALERT_EXTRA, null));
            mainIntent.putExtra(ACTION_EXTRA, push.optString(ACTION_EXTRA, null));
            mainIntent.putExtra(DATA_EXTRA, push.optString(DATA_EXTRA, null));
        } catch (JSONException e) {
            Log.w(TAG, "unreadable push", e);
        }
        context.startActivity(mainIntent);
    }
}
