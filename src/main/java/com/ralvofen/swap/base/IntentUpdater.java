package com.ralvofen.swap.base;

import android.content.Intent;

/**
 * A class you can use to update intents attached to the base swap activities.
 */
public abstract class IntentUpdater {
	/**
	 * Being void, any change must be made on the intent object that is passed in.
	 */
	public abstract void updateIntent(Intent intent);
}
