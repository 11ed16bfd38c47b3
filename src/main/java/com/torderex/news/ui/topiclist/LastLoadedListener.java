/*
 * Callback that receives the adapter as sender; SectionListFragment loads its next page from it.
 */
package com.torderex.news.ui.topiclist;

public interface LastLoadedListener {
    void onLastLoaded(LastLoadedBaseAdapter sender);
}
