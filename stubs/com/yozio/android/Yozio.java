// Stand-in for the Yozio SDK, which is not served here: deep-link metadata read from intents.
// A link's metadata is the query parameters of the intent's data URI, plus the URI itself under
// "yozio_android_deeplink_url"; startActivityWithMetaData carries a map to an activity in the
// intent's extras. There is no service to reach.
package com.yozio.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;
import java.util.HashMap;

public final class Yozio {
    private static final String DEEPLINK_URL_KEY = "yozio_android_deeplink_url";
    private static final String EXTRA_META_DATA = "com.yozio.android.META_DATA";

    private Yozio() {
    }

    /** The stand-in has no service to reach and nothing to set up. */
    public static void initialize(Context context) {
    }

    /** The deep-link metadata the intent carries, or null when it carries none. */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> getMetaData(Intent intent) {
        if (intent == null) {
            return null;
        }
        Serializable carried = intent.getSerializableExtra(EXTRA_META_DATA);
        if (carried instanceof HashMap) {
            return (HashMap<String, Object>) carried;
        }
        Uri link = intent.getData();
        if (link == null) {
            return null;
        }
        HashMap<String, Object> metaData = link.isHierarchical() ? queryParameters(link) : new HashMap<String, Object>();
        metaData.put(DEEPLINK_URL_KEY, link.toString());
        return metaData;
    }

    /** Starts the activity className in a new task, carrying metaData for getMetaData. */
    public static void startActivityWithMetaData(Context context, String className, HashMap<String, Object> metaData) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (metaData != null) {
            intent.putExtra(EXTRA_META_DATA, metaData);
        }
        context.startActivity(intent);
    }

    /** The decoded query parameters of uri, the first value of each. */
    static HashMap<String, Object> queryParameters(Uri uri) {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        for (String name : uri.getQueryParameterNames()) {
            parameters.put(name, uri.getQueryParameter(name));
        }
        return parameters;
    }
}
