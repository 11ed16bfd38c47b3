/*
 * Fragment base type to which a pager host can forward scroll and selection events.
 */
package com.torderex.news.ui.onboarding;

import android.support.v4.app.Fragment;

public abstract class OnPageScrolledListenerFragment extends Fragment
        implements OnPageScrolledListener {
}
