/*
 * Shows one tweet as a card: its time, the author's handle, the text with clickable web links, and
 * a button that opens the tweet in the Twitter app. Each setter fills one part on its own.
 * setTweetID decides, at the moment it is called, whether the button is shown, based on whether
 * that app is installed.
 */
package com.torderex.news.ui.media.components;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvofen.swap.applications.Twitter;
import com.ralvofen.swap.base.SwapException;
import com.torderex.news.R;

public class TwitterCardView extends LinearLayout {
    @InjectView(R.id.tweet_time)
    TextView mTweetTime;

    @InjectView(R.id.twitter_handle)
    TextView mTwitterHandle;

    @InjectView(R.id.view_in_twitter_button)
    Button mViewInTwitterButton;

    @InjectView(R.id.twitter_card_quote)
    TwitterCardQuoteView mTwitterCardQuote;

    public TwitterCardView(Context context) {
        super(context);
    }

    public TwitterCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwitterCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.inject(this);
    }

    public void setTweetTime(String tweetTime) {
        mTweetTime.setText(tweetTime);
    }

    public void setTweet(CharSequence tweet) {
        // Linkify marks web URLs in the text as link spans, and the LinkMovementMethod is what
        // makes taps on those spans open them; without it the links show but do nothing.
        SpannableString spannableTweet = new SpannableString(tweet);
        Linkify.addLinks(spannableTweet, Linkify.WEB_URLS);
        mTwitterCardQuote.setMovementMethod(LinkMovementMethod.getInstance());
        mTwitterCardQuote.setText(spannableTweet);
    }

    public void setTweetID(final String tweetID) {
        final Twitter twitter = Twitter.getInstance(getContext());
        // The install check runs once, when the ID is set. If the app is missing, the button is
        // GONE and takes no space.
        if (twitter.isInstalled()) {
            mViewInTwitterButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // String.valueOf returns a non-null String unchanged, and the text null if
                        // tweetID is null.
                        twitter.viewTweet(String.valueOf(tweetID));
                    } catch (SwapException e) {
                        e.printStackTrace();
                    }
                }
            });
            mViewInTwitterButton.setVisibility(View.VISIBLE);
        } else {
            mViewInTwitterButton.setVisibility(View.GONE);
        }
    }

    public void setTwitterHandle(String twitterHandle) {
        // Adds the at sign, so a handle news is shown as @news.
        mTwitterHandle.setText("@" + twitterHandle);
    }
}
