// Stand-in for the Yozio SDK, which is not served here: the app's callback for the deep-link
// metadata of a new install, named in the app's manifest (see YozioReferrerReceiver).
package com.yozio.android.interfaces;

import android.content.Context;

import java.util.HashMap;

public interface YozioMetaDataCallbackable {

    void onCallback(Context applicationContext, String targetActivityClassName, HashMap<String, Object> metaData);
}
