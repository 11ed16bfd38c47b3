// Stand-in for the Ooyala Android SDK, which is not served here: a player's optional settings.
// The stand-in player has none to set.
package com.ooyala.android.configuration;

public class Options {
}
