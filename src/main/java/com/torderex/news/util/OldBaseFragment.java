/*
 * List fragment base that keeps its instance across configuration changes and has an options menu.
 * setCanRefresh stores a flag and asks the activity to rebuild its menu. addHeaderView posts work
 * to the list's FrameLayout parent. That work places a section header above the list, offset by
 * the action bar height, with an optional back button that pops the fragment back stack.
 */
package com.torderex.news.util;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torderex.news.R;
import com.torderex.news.ui.base.ViceLoaderListFragment;
import com.torderex.news.ui.main.MainActivity;

public class OldBaseFragment extends ViceLoaderListFragment {

    private static final String TAG = OldBaseFragment.class.getSimpleName();

    private boolean mCanRefresh = false;

    @Override public void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate, so the fragment is marked retained before the base setup
        // runs.
        setRetainInstance(true);

        super.onCreate(savedInstanceState);
        super.setHasOptionsMenu(true);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    public void setCanRefresh(boolean canRefresh) {
        // Needs an attached activity; getActivity is null when the fragment is detached.
        mCanRefresh = canRefresh;
        // re-draw the options menu
        super.getActivity().invalidateOptionsMenu();
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setMenuItemVisible(Menu menu, int itemId, boolean visible) {
        if (menu != null) {
            MenuItem item = menu.findItem(itemId);
            // Null menus and missing items are ignored, and setVisible runs only on a real change.
            if (item != null && item.isVisible() != visible) {
                item.setVisible(visible);
            }
        }
    }

    protected void addHeaderView(final String section, final boolean showBack) {
        if (isAdded()) {
            final FrameLayout frameLayout = (FrameLayout)super.getListView().getParent();
            if (frameLayout != null) {
                // Posting defers the work until the parent runs its queued messages. The action
                // bar height is read then rather than now. The activity must be a MainActivity for
                // the cast.
                frameLayout.post(new Runnable() {
                    @Override public void run() {
                        View view = ViewHelper.attachAboveView(R.layout.item_section_header_back,
                                frameLayout,
                                getListView(),
                                ((MainActivity)getActivity()).getSupportActionBar().getHeight());

                        TextView textView = ButterKnife.findById(view, R.id.title);
                        textView.setText(section);

                        View backButton = ButterKnife.findById(view, R.id.button_back_container);
                        if (!showBack) {
                            backButton.setVisibility(View.GONE);

                        } else {
                            backButton.setVisibility(View.VISIBLE);
                            backButton.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            });
                        }
                    }
                });
            }
        }
    }
}
