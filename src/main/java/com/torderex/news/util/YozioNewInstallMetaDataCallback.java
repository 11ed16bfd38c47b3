/*
 * Handles Yozio meta data delivered for a new install by logging the call and, when a target
 * activity class name is given, starting that activity with the meta data.
 */
package com.torderex.news.util;

import android.content.Context;
import android.util.Log;

import com.yozio.android.Yozio;
import com.yozio.android.interfaces.YozioMetaDataCallbackable;

import java.util.HashMap;

public class YozioNewInstallMetaDataCallback implements YozioMetaDataCallbackable {

	@Override
	public void onCallback(Context applicationContext, 
			String targetActivityClassName,
			HashMap<String, Object> metaData) {

		Log.d("Yozio", "YozioNewInstallMetaDataCallback");

		if (targetActivityClassName != null) {
			Yozio.startActivityWithMetaData(applicationContext, targetActivityClassName, metaData);
		}
	}
}
