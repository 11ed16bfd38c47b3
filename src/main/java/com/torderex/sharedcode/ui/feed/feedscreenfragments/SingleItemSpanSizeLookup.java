package com.torderex.sharedcode.ui.feed.feedscreenfragments;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span rule: single items take one column, everything else the full row of the fragment's current
 * spanCount.
 */
class SingleItemSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
final ShowsFragment fragment;

SingleItemSpanSizeLookup(ShowsFragment fragment) {
    this.fragment = fragment;
}

@Override
public int getSpanSize(int position) {
    // A null list or a position past its end falls back to a full row instead of reading an item.
    if(fragment.displayModuleAdapter.mDisplayModuleList != null
            && fragment.displayModuleAdapter.mDisplayModuleList.size() > position
            && fragment.displayModuleAdapter.mDisplayModuleList.get(position).module_type.equals("single_item"))
        return 1;
    return fragment.spanCount;
}

}
