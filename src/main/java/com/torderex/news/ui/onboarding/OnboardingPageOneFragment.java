/*
 * The first onboarding page: it shows the app logo and fades it while the user swipes toward page
 * two. It also shows a sponsor image when the sponsorship config, loaded cache-first, enables it.
 * onCreate starts the load and onCreateView binds the views; both paths call setImageLogo.
 * setImageLogo acts only once the flag, the URL and the image view are all present, so whichever
 * path finishes second shows the image. A loaded sponsor image reveals its tag and, if a link
 * exists, opens that link when tapped.
 */
package com.torderex.news.ui.onboarding;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvofen.cream.loaders.single.SingleLoaderCallback;
import com.ralvofen.cream.strategies.CachePreferred;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.torderex.news.R;
import com.torderex.news.cache.loaders.SponsorshipsLoader;
import com.torderex.news.net.app.responses.Sponsorship;

import java.io.Serializable;

public class OnboardingPageOneFragment extends OnPageScrolledListenerFragment {
    private ImageView mLogo;
    private ImageView mSponsorship;
    private TextView mSponsorshipTag;
    /**
     * Chosen by screen density in the load callback. It stays null for densities outside the five
     * listed cases, and then no sponsor image is shown.
     */
    private String mSponsorshipUrl;
    private String mSponsorshipWebLink;
    private Context mContext;
    /**
     * Set only when the loaded config reports the launch sponsorship as enabled.
     */
    private boolean mHasSponsorship = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();

        CachePreferred<Boolean> strategy = new CachePreferred<Boolean>(getActivity());
        SponsorshipsLoader loader = new SponsorshipsLoader(getActivity(), strategy);
        // The callback can run after the fragment has detached, hence the getActivity() check
        // below.
        loader.loadSelf(true, new SingleLoaderCallback() {
            @Override
            public void success(Serializable content, boolean fromCache) {
                Sponsorship sponsorship = (Sponsorship) content;
                // Walks a nested path through the config; a null at any level throws
                // NullPointerException here.
                if (sponsorship.sponsorships.android.launch.enabled) {
                    mHasSponsorship = true;

                    if (getActivity() != null) {
                        int dpi = getResources().getDisplayMetrics().densityDpi;
                        mSponsorshipWebLink = sponsorship.sponsorships.android.launch.link;

                        // A URL is chosen only when the density exactly matches one of the five
                        // cases. A 640 dpi device matches none, keeps mSponsorshipUrl null and
                        // shows no sponsor image.
                        switch (dpi) {
                            case DisplayMetrics.DENSITY_LOW:
                                mSponsorshipUrl = sponsorship.sponsorships.android.launch.url_ldpi;
                                break;
                            case DisplayMetrics.DENSITY_MEDIUM:
                                mSponsorshipUrl = sponsorship.sponsorships.android.launch.url_mdpi;
                                break;
                            case DisplayMetrics.DENSITY_HIGH:
                                mSponsorshipUrl = sponsorship.sponsorships.android.launch.url_hdpi;
                                break;
                            case DisplayMetrics.DENSITY_XHIGH:
                                mSponsorshipUrl = sponsorship.sponsorships.android.launch.url_xhdpi;
                                break;
                            case DisplayMetrics.DENSITY_XXHIGH:
                                mSponsorshipUrl = sponsorship.sponsorships.android.launch.url_xxhdpi;
                                break;
                        }

                        // Posted to the UI thread, because Picasso's into() must be called there
                        // and the views may already exist.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setImageLogo();
                            }
                        });
                    } else {
                        // Defaulting to XHDPI
                        mSponsorshipUrl = sponsorship.sponsorships.android.launch.url_xhdpi;
                        // new Handler() attaches to the current thread's Looper, so the post runs
                        // back on that thread; it throws if that thread has no Looper.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                setImageLogo();
                            }
                        });
                    }
                }
            }

            @Override
            public void failure(Exception e) {

            }

            @Override
            public void always() {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_onboarding_page_one, container, false);

        mLogo = (ImageView) rootView.findViewById(R.id.onboarding_logo);
        mSponsorship = (ImageView) rootView.findViewById(R.id.sponsorship_logo);
        mSponsorshipTag = (TextView) rootView.findViewById(R.id.sponsor_tag);

        // Covers a sponsorship load that finished before the views existed. Otherwise it does
        // nothing, and the load callback shows the image later.
        setImageLogo();

        return rootView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Shifted to 1-based, so only scrolling away from the first page (raw index 0) fades the
        // logo.
        position = position + 1;
        if (position == 1 && mLogo != null) {
            float alpha = positionOffset;
            if (alpha != 0) {
                // An ease-out curve, fade = t * (2 - t). At offset 0.5 the fade is 0.75, leaving
                // the logo at 25% opacity halfway through the swipe. At offset 0 it stays fully
                // opaque.
                alpha = positionOffset * (-positionOffset + 2);
            }
            // From API 16 the drawable's integer alpha is set. Below that, the whole view's float
            // alpha in 0..1 is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                updateAlphaJellybean(alpha);
            } else {
                mLogo.setAlpha(1 - alpha);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateAlphaJellybean(float alpha) {
        // Maps the fade to an opacity of 0..255: a fade of 0.75 gives (int)(255 * 0.25) = 63.
        int alphaIntValue = (int)(255 * (1 - alpha));
        mLogo.setImageAlpha(alphaIntValue);
    }

    private void setImageLogo() {
        // The flag and URL come from the load, and the view comes from onCreateView. Either caller
        // may therefore find the other's part still missing.
        if (mHasSponsorship && mSponsorshipUrl != null && mSponsorship != null) {
            Picasso.with(mContext).load(mSponsorshipUrl).fit().noFade().centerInside().into(mSponsorship, new Callback() {
                @Override
                public void onSuccess() {
                    // The tag and the click handler are set only after the image loads; on error,
                    // nothing changes.
                    mSponsorshipTag.setVisibility(View.VISIBLE);
                    mSponsorship.setBackgroundColor(Color.TRANSPARENT);
                    if (mSponsorshipWebLink != null) {
                        mSponsorship.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // ACTION_VIEW with the link as data lets the system choose the app
                                // that opens it.
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(mSponsorshipWebLink));
                                startActivity(i);
                            }
                        });
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
    }
}
