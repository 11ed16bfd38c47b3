// Stand-in for the Ooyala Android SDK, which is not served here: a set of player controls that
// a layout controller shows or hides and that observes the player.
package com.ooyala.android.ui;

import java.util.Observer;

public interface OoyalaPlayerControls extends Observer {

    void show();

    void hide();
}
