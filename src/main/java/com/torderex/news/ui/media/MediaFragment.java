/*
 * Media fragment base whose addSharingView hides the settings button, assuming the host activity
 * is MainActivity.
 */
package com.torderex.news.ui.media;

import com.torderex.news.ui.main.MainActivity;
import com.torderex.news.util.OldBaseFragment;

public class MediaFragment extends OldBaseFragment{
	
	protected void addSharingView() {
		((MainActivity)getActivity()).setSettingsButtonVisible(false);
		
	}

}
