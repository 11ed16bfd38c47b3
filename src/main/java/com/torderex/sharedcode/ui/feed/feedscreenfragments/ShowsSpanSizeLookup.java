/*
 * Gives each adapter position its column span: "single_item" modules take one column, other types
 * take the fragment's live spanCount, and positions past the list end take 2.
 */
package com.torderex.sharedcode.ui.feed.feedscreenfragments;

import androidx.recyclerview.widget.GridLayoutManager;

class ShowsSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
final ShowsFragment fragment;

ShowsSpanSizeLookup(ShowsFragment fragment) {
    this.fragment = fragment;
}

@Override
public int getSpanSize(int position) {
    if(position >= fragment.displayModuleAdapter.mDisplayModuleList.size()) return 2;
    switch(fragment.displayModuleAdapter.mDisplayModuleList.get(position).module_type) {
        case "header":
            return fragment.spanCount;
        case "shows_sort":
            return fragment.spanCount;
        case "hero":
            return fragment.spanCount;
        case "carousel":
            return fragment.spanCount;
        case "single_item":
            return 1;

    }
    return fragment.spanCount;
}
}
