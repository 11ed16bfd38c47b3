// Stand-in for the Ooyala Android SDK, which is not served here: a video player without video.
// It keeps what a player would: the embed code it plays, whether it is playing, the playhead and
// the closed-caption language, and tells its observers of each change. Nothing is loaded or
// decoded.
package com.ooyala.android;

import com.ooyala.android.configuration.Options;

import java.util.Collections;
import java.util.Observable;
import java.util.Set;

public class OoyalaPlayer extends Observable {
    private String mEmbedCode;
    private boolean mPlaying;
    private int mPlayheadTime;
    private String mClosedCaptionsLanguage = "";

    public OoyalaPlayer(String pcode, PlayerDomain domain) {
        this(pcode, domain, null, null);
    }

    /** The stand-in loads nothing, so the provider code, domain, tokens and options go unused. */
    public OoyalaPlayer(String pcode, PlayerDomain domain, EmbedTokenGenerator tokenGenerator, Options options) {
    }

    /**
     * Makes embedCode the video to play, stopped at its start. Returns false, and changes
     * nothing, for a null or empty code.
     */
    public boolean setEmbedCode(String embedCode) {
        if (embedCode == null || embedCode.isEmpty()) {
            return false;
        }
        mEmbedCode = embedCode;
        mPlaying = false;
        mPlayheadTime = 0;
        changed();
        return true;
    }

    /** The embed code of the video set, or null while none is. */
    public String getEmbedCode() {
        return mEmbedCode;
    }

    /** Plays the video set; does nothing while none is. */
    public void play() {
        if (mEmbedCode != null && !mPlaying) {
            mPlaying = true;
            changed();
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** Moves the playhead to timeInMillis (0 for a negative time). */
    public void seek(int timeInMillis) {
        mPlayheadTime = Math.max(0, timeInMillis);
        changed();
    }

    /** The playhead in milliseconds. */
    public int getPlayheadTime() {
        return mPlayheadTime;
    }

    /** The caption languages of the video; the stand-in's videos have none. */
    public Set<String> getAvailableClosedCaptionsLanguages() {
        return Collections.emptySet();
    }

    /** Shows captions in language, or none for "". */
    public void setClosedCaptionsLanguage(String language) {
        mClosedCaptionsLanguage = language;
        changed();
    }

    private void changed() {
        setChanged();
        notifyObservers();
    }
}
