/*
 * Turns each broadcast it receives into an app-specific connectivity broadcast. The broadcast
 * carries one boolean extra, taken from APIHelper's current internet check, so listening screens
 * need not query the network themselves.
 */
package com.torderex.news.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torderex.news.util.APIHelper;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("ConnectionBroadcast", "action: " + intent.getAction());
        // Intent to send broadcast to activities.
        Intent sendIntent = new Intent("com.torderex.news.CONNECTIVITY");
        // If internet connection is not available.
        if (!APIHelper.isInternetAvailable())
        {
            sendIntent.putExtra("isInternetAvailable", false);
        } else {
            sendIntent.putExtra("isInternetAvailable", true);
        }
        context.sendBroadcast(sendIntent);
    }
}
