/*
 * Computes a player height in pixels from the screen sizes ViewHelper reports, dividing by 16/9
 * and truncating to int.
 */
package com.torderex.sharedcode.utils.Exoplayer;

import com.torderex.sharedcode.utils.ViewHelper;

public class PlayerHelper {


    public static int getPlayerHeight() {

        // Height for a 16:9 player
        double playerHeight;
        if (ViewHelper.getScreenWidth() < ViewHelper.getScreenHeight()) {
            playerHeight = ViewHelper.getScreenWidth() / 1.777777777;
        } else {
            // When width is not below height, height plus dpToPx(48) is divided instead; portrait
            // width 1080 gives 607.
            playerHeight = (ViewHelper.getScreenHeight() + ViewHelper.dpToPx(48.0F)) / 1.777777777;
        }

        return (int) playerHeight;
    }
}
