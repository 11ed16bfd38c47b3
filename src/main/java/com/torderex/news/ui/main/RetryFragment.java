/*
 * Inflates the retry layout and, when its retry button is tapped, swaps this fragment in
 * main_container for whatever getNewFragment returns. No transition is used.
 */
package com.torderex.news.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torderex.news.R;

/**
 * Shown in main_container when a screen could not load. Retry puts a new instance of that screen
 * in its place.
 */
public abstract class RetryFragment extends Fragment {

    /**
     * Called on every tap, so each retry puts in the fragment returned at that moment. It replaces
     * this one, so it has to be a new instance.
     */
    protected abstract Fragment getNewFragment();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_retry, container, false);
        view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commitAllowingStateLoss lets the swap go through even after the activity has
                // saved its state, where commit would throw; the replacement can then be missing
                // after a restore.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_container, getNewFragment())
                        .setTransition(FragmentTransaction.TRANSIT_NONE)
                        .commitAllowingStateLoss();
            }
        });
        return view;
    }
}
