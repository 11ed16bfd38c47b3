// Stand-in for the Ooyala Android SDK, which is not served here: what an on-screen player's
// controller answers, inline or fullscreen.
package com.ooyala.android.ui;

import com.ooyala.android.OoyalaPlayer;

public interface LayoutController {

    OoyalaPlayer getPlayer();

    void setFullscreen(boolean fullscreen);

    boolean isFullscreen();

    void showClosedCaptionsMenu();
}
