/*
 * Inflates the last onboarding page and gives its get-started button whatever getOnClickListener
 * returns.
 */
package com.torderex.news.ui.onboarding;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torderex.news.R;

/**
 * The last onboarding page. Its button runs the listener that getOnClickListener gives.
 */
public class OnboardingPageThreeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_page_three, container, false);
        view.findViewById(R.id.get_started).setOnClickListener(getOnClickListener());
        return view;
    }

    /**
     * Returns null here, so a tap on the button does nothing unless a subclass overrides this.
     */
    public View.OnClickListener getOnClickListener() {
        return null;
    }
}
