// Stand-in for the Ooyala Android SDK, which is not served here: the web domain a player says it
// plays for. The stand-in player loads nothing, so nothing reads it.
package com.ooyala.android;

public class PlayerDomain {

    public PlayerDomain(String domain) {
    }
}
