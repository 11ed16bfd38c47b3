package com.ralvofen.swap.applications;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ralvofen.swap.base.Swap;
import com.ralvofen.swap.base.SwapException;

/**
 * Hands tweets and profiles to the installed Twitter app.
 */
public class Twitter {

    public static final String PACKAGE_NAME = "com.twitter.android";

    private final Context mContext;

    private Twitter(Context context) {
        mContext = context;
    }

    public static Twitter getInstance(Context context) {
        return new Twitter(context);
    }

    public boolean isInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that is
            // the only path that returns false.
            mContext.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void viewTweet(String tweetID) throws SwapException {
        view(Uri.parse("twitter://status?status_id=" + tweetID));
    }

    public void viewUserFromScreenName(String screenName) throws SwapException {
        view(Uri.parse("twitter://user?screen_name=" + screenName));
    }

    private void view(Uri uri) throws SwapException {
        // setPackage stops the intent from resolving to any other app. FLAG_ACTIVITY_NEW_TASK lets
        // it start from a context that is not an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(PACKAGE_NAME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new SwapException(Swap.LOG_TAG + "Twitter can't open " + uri);
        }
    }
}
