/*
 * Shows a three-page onboarding pager with a circle indicator and a skip button, and sends a
 * screen view to the analytics tracker on creation. The adapter creates pages one and two and
 * keeps them in fields. The indicator's page-change listener forwards each scroll and selection to
 * those fields, recolors the indicator and hides skip on the last page. The skip button and page
 * three's button share one listener, which marks onboarding complete in shared preferences and
 * starts MainActivity.
 */
package com.torderex.news.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torderex.news.R;
import com.torderex.news.main.ViceApplication;
import com.torderex.news.preferences.OnboardingPreferences;
import com.torderex.news.ui.base.BaseActivity;
import com.torderex.news.ui.main.MainActivity;
import com.viewpagerindicator.CirclePageIndicator;

public class OnboardingActivity extends BaseActivity {
    /**
     * Used both by getCount and by the last-page check that hides the skip button.
     */
    public static final int NUM_PAGES = 3;
    public static final long INDICATOR_RADIUS = 12;

    private ImageView mSponsorshipLogo;
    private Button mSkipButton;
    /**
     * A single instance, created in onCreate, shared by the skip button and by page three through
     * PageThreeFragment.
     */
    private GetStartedClickListener mGetStartedClickListener;
    private CirclePageIndicator mIndicator;
    private ViewPager mViewPager;
    /**
     * Set only when getItem builds page one or two, so both fields are null until then. That is
     * why every forward checks them for null. Pages that FragmentStatePagerAdapter restores from
     * saved state are not rebuilt by getItem, so after recreation these fields can stay null.
     */
    private OnPageScrolledListenerFragment mPageOneFragment;
    private OnPageScrolledListenerFragment mPageTwoFragment;
    private PagerAdapter mPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        mGetStartedClickListener = new GetStartedClickListener();

        mSponsorshipLogo = (ImageView) findViewById(R.id.sponsorship_logo);
        mSkipButton = (Button) findViewById(R.id.skip);
        mSkipButton.setOnClickListener(mGetStartedClickListener);

        mViewPager = (ViewPager) findViewById(R.id.onboarding_pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        mIndicator = (CirclePageIndicator) findViewById(R.id.onboarding_indicator);
        mIndicator.setRadius(INDICATOR_RADIUS);
        // The listener goes on the indicator rather than the pager; setViewPager has attached the
        // two, and the indicator relays the pager's events to this listener.
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int positionPlusOne) {
                // Shifted to 1-based for the checks below. Index 1 becomes 2, which gives the gray
                // fill; every other page gets white. Index 2 becomes 3, which equals NUM_PAGES, so
                // skip is hidden.
                positionPlusOne = positionPlusOne + 1;

                int color;
                if (positionPlusOne == 2) {
                    color = getResources().getColor(android.R.color.darker_gray);
                } else {
                    color = getResources().getColor(android.R.color.white);
                }
                mIndicator.setFillColor(color);

                if (positionPlusOne == NUM_PAGES) {
                    mSkipButton.setVisibility(View.GONE);
                } else {
                    mSkipButton.setVisibility(View.VISIBLE);
                }

                // Shifted back, so the fragments receive the pager's 0-based index.
                positionPlusOne = positionPlusOne - 1;
                if(mPageOneFragment != null) {
                    mPageOneFragment.onPageSelected(positionPlusOne);
                }

                if (mPageTwoFragment != null) {
                    mPageTwoFragment.onPageSelected(positionPlusOne);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                // The initial Logo opacity on page 1
                if(mPageOneFragment != null) {
                    // Both fragments get the raw 0-based position, and each decides for itself
                    // whether the scroll concerns it.
                    mPageOneFragment.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                if (mPageTwoFragment != null) {
                    mPageTwoFragment.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
        });
        
        Log.d("ViceNewsGoogleAnalytics", "Onboarding");
        // The cast requires the application object to be a ViceApplication; otherwise it throws
        // ClassCastException.
        Tracker t = ((ViceApplication)getApplication()).getDefaultTracker();
        t.setScreenName("Onboarding");
    	t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int positionPlusOne) {
            // Converts the 0-based pager index to the 1-based case labels; an index outside 0..2
            // matches no case and returns null.
            positionPlusOne = positionPlusOne + 1;

            Fragment fragment = null;
            switch (positionPlusOne) {
                case 1: // Page One
                    // Each call creates a new fragment and overwrites the field, so the field
                    // holds the latest page-one instance built here.
                    mPageOneFragment = new OnboardingPageOneFragment();
                    fragment = mPageOneFragment;
                    break;
                case  2: // Page Two
                    mPageTwoFragment = new OnboardingPageTwoFragment();
                    fragment = mPageTwoFragment;
                    break;
                case 3: // Page Three
                    // A subclass gives page three the activity's get-started listener.
                    fragment = new PageThreeFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

    private class GetStartedClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Mark onboarding complete
            SharedPreferences sp = getSharedPreferences(OnboardingPreferences.ONBOARDING_PREFERENCES,
                    Context.MODE_PRIVATE);
            // commit() writes synchronously and its result is ignored. The flag is stored before
            // MainActivity is started.
            sp.edit().putBoolean(OnboardingPreferences.COMPLETED_ONBOARDING, true).commit();

            // Start the main app
            Intent i = new Intent(OnboardingActivity.this, MainActivity.class);
            startActivity(i);
        }
    }

    /**
     * A fragment that the pager adds must be a public static class, so that it can be recreated.
     */
    public static class PageThreeFragment extends OnboardingPageThreeFragment {
        @Override
        public View.OnClickListener getOnClickListener() {
            // Reaches the enclosing activity's listener through the host, so this fragment must be
            // attached to an OnboardingActivity; before attachment getActivity() returns null.
            return ((OnboardingActivity) getActivity()).mGetStartedClickListener;
        }
    }
}
