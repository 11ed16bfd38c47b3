/*
 * Builds a person card by inflating its own layout, finding four text views and filling them from
 * custom XML attributes. Each attribute that is present sets its view's text and makes it VISIBLE,
 * while absent ones leave the view as the layout defines it. The email and Twitter values are
 * wrapped in anchor HTML, parsed into a Spannable and stripped of underlines. Those links become
 * tappable only once the owner calls setMovementMethods with an activity.
 */
package com.torderex.news.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.news.R;
import com.torderex.news.parsing.ViceLinkMovementMethod;
import com.torderex.news.util.ViewHelper;

public class AboutPersonView extends LinearLayout {

    public TextView mJobTitle;
    public TextView mFullName;
    public TextView mEmailAddress;
    public TextView mTwitterHandle;

    /**
     * Only the attribute constructors inflate the layout and fill the fields; with this one they
     * stay null.
     */
    public AboutPersonView(Context context) {
        super(context);
    }

    public AboutPersonView(Context pContext, AttributeSet pAttrs) {
        // Delegating with a default style of 0 makes views inflated from XML run the same inflate,
        // find and attribute steps.
        this(pContext, pAttrs, 0);
    }

    public AboutPersonView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);

        // Passing this as root attaches the inflated children here, which getViews relies on,
        // since findViewById only searches this view's children.
        inflate(pContext, R.layout.about_person_view, this);

        getViews();

        // Must come after getViews because it writes into the fields that getViews fills.
        handleCustomAttributes(pContext, pAttrs, pDefStyle);
    }

    private void getViews() {
        mJobTitle = (TextView) findViewById(R.id.person_job_title);
        mFullName = (TextView) findViewById(R.id.person_full_name);
        mEmailAddress = (TextView) findViewById(R.id.person_email_address);
        mTwitterHandle = (TextView) findViewById(R.id.person_twitter_handle);
    }

    private void handleCustomAttributes(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        TypedArray aTypedArray = pContext.obtainStyledAttributes(pAttrs, R.styleable.AboutPersonView, pDefStyle, 0);

        String jobTitle = aTypedArray.getString(R.styleable.AboutPersonView_personJobTitle);
        if (jobTitle != null) {
            mJobTitle.setText(jobTitle);
            mJobTitle.setVisibility(VISIBLE);
        }

        String fullName = aTypedArray.getString(R.styleable.AboutPersonView_personFullName);
        if (fullName != null) {
            mFullName.setText(fullName);
            mFullName.setVisibility(VISIBLE);
        }

        String emailAddress = aTypedArray.getString(R.styleable.AboutPersonView_personEmail);
        if (emailAddress != null) {
            String emailHTML = "<a href='mailto:" + emailAddress + "'>" + emailAddress + "</a>";

            Spannable emailHTMLText = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(emailHTML));
            Spannable withoutUnderlines = ViewHelper.removeUnderlines(emailHTMLText);
            mEmailAddress.setText(withoutUnderlines);
            mEmailAddress.setVisibility(VISIBLE);
        }

        String twitterHandle = aTypedArray.getString(R.styleable.AboutPersonView_personTwitterHandle);
        if (twitterHandle != null) {
            String twitterHTML = "<a href='https://twitter.com/" + twitterHandle + "'>@" + twitterHandle + "</a>";

            Spannable twitterHTMLText = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(twitterHTML));
            Spannable withoutUnderlines = ViewHelper.removeUnderlines(twitterHTMLText);
            mTwitterHandle.setText(withoutUnderlines);
            mTwitterHandle.setVisibility(VISIBLE);
        }

        // Recycled only after all four reads, since the array must not be used once recycled.
        aTypedArray.recycle();
    }

    /**
     * Sets ViceLinkMovementMethod on the views that show links.
     */
    public void setMovementMethods(FragmentActivity pActivity) {
        mTwitterHandle.setMovementMethod(ViceLinkMovementMethod.getInstance(pActivity));
        mEmailAddress.setMovementMethod(ViceLinkMovementMethod.getInstance(pActivity));
    }

}
