// Stand-in for the Ooyala Android SDK, which is not served here: a source of signed tokens for
// protected embed codes. The stand-in player plays without tokens, so it asks nothing of it.
package com.ooyala.android;

public interface EmbedTokenGenerator {
}
