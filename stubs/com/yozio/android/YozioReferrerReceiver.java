// Stand-in for the Yozio SDK, which is not served here: handles the install referrer broadcast.
// The "referrer" extra is a URL-encoded query string; its parameters are the new install's
// metadata, handed to the callback that the app names in its manifest, as an <application>
// meta-data entry "YozioNewInstallMetaDataCallback" whose value is the callback's full class
// name, together with the app's launcher activity as the target.
package com.yozio.android;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.yozio.android.interfaces.YozioMetaDataCallbackable;

import java.util.HashMap;

public class YozioReferrerReceiver extends BroadcastReceiver {
    private static final String TAG = "YozioReferrerReceiver";
    private static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    private static final String EXTRA_REFERRER = "referrer";
    private static final String CALLBACK_META_DATA_NAME = "YozioNewInstallMetaDataCallback";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_INSTALL_REFERRER.equals(intent.getAction())) {
            return;
        }
        String referrer = intent.getStringExtra(EXTRA_REFERRER);
        if (referrer == null || referrer.isEmpty()) {
            return;
        }
        // The whole query string may arrive encoded once more ("a%3D1%26b%3D2").
        if (referrer.indexOf('=') < 0) {
            referrer = Uri.decode(referrer);
        }
        HashMap<String, Object> metaData = Yozio.queryParameters(new Uri.Builder().encodedQuery(referrer).build());
        if (metaData.isEmpty()) {
            return;
        }
        YozioMetaDataCallbackable callback = newInstallCallback(context);
        if (callback != null) {
            callback.onCallback(context.getApplicationContext(), launcherActivityClassName(context), metaData);
        }
    }

    private static YozioMetaDataCallbackable newInstallCallback(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString(CALLBACK_META_DATA_NAME);
            if (className == null) {
                Log.w(TAG, "No " + CALLBACK_META_DATA_NAME + " meta-data in the manifest");
                return null;
            }
            return (YozioMetaDataCallbackable) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | ClassCastException e) {
            Log.w(TAG, "Cannot create the new-install callback", e);
            return null;
        }
    }

    private static String launcherActivityClassName(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        return component == null ? null : component.getClassName();
    }
}
