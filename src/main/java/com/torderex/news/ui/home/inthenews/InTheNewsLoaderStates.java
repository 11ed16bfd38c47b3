/*
 * Integer codes that the top stories fragment gives its adapter to mark the paging state.
 */
package com.torderex.news.ui.home.inthenews;

public class InTheNewsLoaderStates {
    public static final int LOADER_STATE_GONE = 0;
    public static final int LOADER_STATE_READY = 1;
    public static final int LOADER_STATE_LOADING = 2;
    public static final int LOADER_STATE_FINISHED = 3;
}
