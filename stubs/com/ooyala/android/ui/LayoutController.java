// Stand-in for the Ooyala Android SDK, which is not served here: what an on-screen player's
// controller answers, inline or fullscreen.
package com.ooyala.android.ui;

public interface LayoutController {

    void setFullscreen(boolean fullscreen);

    boolean isFullscreen();

    void showClosedCaptionsMenu();
}
