/*
 * Forwards each received broadcast to a newly created YozioReferrerReceiver with the same context
 * and intent. It logs a debug line first.
 */
package com.torderex.news.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yozio.android.YozioReferrerReceiver;

public class MasterInstallReferrerReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Forward the install referrer broadcast to Yozio
		Log.d("Yozio", "MasterInstallReferrerReceiver");
		YozioReferrerReceiver yozioReferrerReceiver = new YozioReferrerReceiver();
		yozioReferrerReceiver.onReceive(context,intent);
	}
	
}
