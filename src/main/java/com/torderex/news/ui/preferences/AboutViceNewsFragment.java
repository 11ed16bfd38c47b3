/*
 * Builds the About screen: an email link plus buttons that hand off to Twitter, Facebook and a web
 * masthead page. onCreateView inflates the layout, looks up the views with getViews, and only then
 * wires listeners in applyOnClicks, which depends on those fields being set. Each click builds an
 * Intent or calls the Twitter helper and leaves the result to whichever app handles it.
 */
package com.torderex.news.ui.preferences;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvofen.swap.applications.Twitter;
import com.ralvofen.swap.base.SwapException;
import com.torderex.news.R;
import com.torderex.news.ui.widget.ViceTextView;
import com.torderex.news.util.ViewHelper;

public class AboutViceNewsFragment extends Fragment {
    public static final String TAG = AboutViceNewsFragment.class.getName();

    /**
     * Address used for the mailto link when the email text is clicked; the visible text comes from
     * a string resource instead.
     */
    public static final String VICE_NEWSINFO_EMAIL = "newsinfo@news.example";
    public static final String VICE_TWITTER_HANDLE = "examplenews";
    /**
     * Appended to the Facebook web URL that is opened as the fallback.
     */
    public static final String VICE_FACEBOOK_PAGE = "examplenews";
    public static final String VICE_FACEBOOK_ID = "FACEBOOK_PAGE_ID";
    private ViceTextView emailLink;

    // Buttons linking to the social media feeds and the masthead.
    private Button mTwitterButton;
    private Button mFacebookButton;
    private Button mMastheadButton;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_vice_news, container, false);
        // Initialize Views.
        getViews(view);
        // Apply onClicks to Views.
        applyOnClicks();
        return view;
    }

    /**
     * Gets various Views.
     */
    public void getViews(View parentView) {
        mTwitterButton = (Button) parentView.findViewById(R.id.twitter_button);
        mFacebookButton = (Button) parentView.findViewById(R.id.facebook_button);
        mMastheadButton = (Button) parentView.findViewById(R.id.masthead_button);
        emailLink = (ViceTextView) parentView.findViewById(R.id.email_link);
    }

    /**
     * Contains various onClick listeners.
     */
    public void applyOnClicks() {
        String email = getResources().getString(R.string.about_news_info_email);
        // Wraps the resource address in an HTML anchor so it renders as a link. The cast below
        // relies on the Spanned returned by Html.fromHtml also being Spannable.
        Spanned emailLinkText = Html.fromHtml("<a href=\"" + email + "\">" + email + "</a> ");
        Spannable readyLink = ViewHelper.removeUnderlines((Spannable) emailLinkText);
        emailLink.setText(readyLink);

        emailLink.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI narrows the handlers to apps that can send
                // email.
                Intent email = new Intent(Intent.ACTION_SENDTO);
                email.setData(Uri.parse("mailto:" + VICE_NEWSINFO_EMAIL));
                startActivity(email);
            }
        });

        mTwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A SwapException from the Twitter helper is only logged, so a failed tap
                    // shows nothing to the user.
                    Twitter.getInstance(getActivity())
                            .viewUserFromScreenName(VICE_TWITTER_HANDLE);
                } catch (SwapException e) {
                    e.printStackTrace();
                }
            }
        });

        mFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().getPackageManager()
                            .getPackageInfo("com.facebook.katana", 0);
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://profile/" + VICE_FACEBOOK_ID));
                    startActivity(i);
                } catch(Exception e) {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/" + VICE_FACEBOOK_PAGE));
                    startActivity(i);
                }
            }
        });

        mMastheadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the fixed about page in whatever handles web URLs.
                Intent masthead = new Intent(Intent.ACTION_VIEW);
                masthead.setData(Uri.parse("https://news.example/about"));
                startActivity(masthead);
            }
        });
    }
}
