/*
 * Header view for an article that shows its hero image, title, author line and publish date.
 * ButterKnife binds the child views once inflation finishes, so the setters only work on an
 * instance inflated from a layout, after onFinishInflate. Taps on the image go to a listener
 * supplied by the owning fragment.
 */
package com.torderex.news.ui.media.article;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.torderex.news.R;
import com.torderex.news.util.APIHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ArticleHeroView extends RelativeLayout {

    private static final String
            TAG =
            ArticleHeroView.class.getSimpleName();
    /**
     * Full month name, two-digit day, year, then a 12-hour time with an AM/PM marker, in the
     * default locale when the class loads.
     */
    private static final SimpleDateFormat
            DATE_FORMAT =
            new SimpleDateFormat("MMMM dd, yyyy | hh:mm aa");
    @InjectView(R.id.date)
    TextView mDate;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.author)
    TextView mAuthor;
    @InjectView(R.id.hero_image)
    ImageView mImage;
    private View.OnClickListener mHeroImageClickListener;

    public ArticleHeroView(Context context) {
        super(context);
    }

    public ArticleHeroView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleHeroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this, this);
    }

    public void setHeroImage(String heroImage) {
        // Load the image, or hide the view when there is no URL
        String urlFromApiURL = APIHelper.getURLFromApiURL(heroImage);
        // A null URL from getURLFromApiURL hides the image instead of loading it.
        if(urlFromApiURL != null)
            Picasso.with(getContext()).load(urlFromApiURL).fit().centerInside().into(mImage);
        else
            mImage.setVisibility(View.GONE);
    }

    public void setAuthor(String author) {
        // A null or empty author leaves the text view as it was. fromHtml decodes the markup, then
        // the concatenation turns it into plain text.
        if (author != null && !author.equals(""))
            mAuthor.setText("By " + Html.fromHtml(author));
    }

    public void setPhotoAuthor(String photoAuthor) {
    }

    public void setPublishedDate(Date published) {
        // published must not be null, because format throws on null.
        mDate.setText(DATE_FORMAT.format(published));
    }

    public void setTitle(String title) {
        mTitle.setText(Html.fromHtml(title));
    }

    @OnClick(R.id.hero_image)
    void onHeroImageClicked() {
        // With no listener set the tap does nothing; otherwise the image view is passed on as the
        // clicked view.
        if (mHeroImageClickListener != null) {
            mHeroImageClickListener.onClick(mImage);
        }
    }

    public void setOnHeroImageClickListener(OnClickListener heroImageClickListener) {
        mHeroImageClickListener = heroImageClickListener;
    }

}
