package com.torderex.news.ui.main;

/**
 * Fragments implement this to inspect and override the back button
 */
public interface OnBackPressListener {

    /**
     * Returns true when the fragment handled back, so MainActivity skips its default handling.
     */
    public boolean onBackPress ();

}
