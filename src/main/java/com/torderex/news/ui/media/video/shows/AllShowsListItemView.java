/*
 * A list row for a show: its image and title children are bound after inflation, then filled by
 * setImage and setTitle. Both setters depend on onFinishInflate having run, because the fields are
 * null before that.
 */
package com.torderex.news.ui.media.video.shows;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.torderex.news.R;
import com.torderex.news.util.APIHelper;

public class AllShowsListItemView extends RelativeLayout {
    /**
     * Package-private so that the injector class can assign it.
     */
    @InjectView(R.id.image)
    ImageView mImage;

    @InjectView(R.id.title)
    TextView mTitle;

    /***********************************************************************************************
     * Constructors
     **********************************************************************************************/
    public AllShowsListItemView(Context context) {
        super(context);
    }

    public AllShowsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllShowsListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**********************************************************************************************
     * View Methods
     *********************************************************************************************/
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binds the views
        ButterKnife.inject(this);
    }

    /**********************************************************************************************
     * Public Methods
     *********************************************************************************************/
    /**
     * Sets the image for this view
     *
     * @param imageUrl Url of the image
     */
    public void setImage(String imageUrl) {
        // The given value is passed through APIHelper before loading. fit() sizes the request to
        // the view's bounds, and centerInside keeps the whole image visible.
        String baseUrl = APIHelper.getURLFromApiURL(imageUrl);
        Picasso.with(getContext()).load(baseUrl).fit().centerInside().into(mImage);
    }

    /**
     * Sets the title for this view
     *
     * @param title Title
     */
    public void setTitle(final String title) {
        // Markup and entities become styled text, so a title of "A &amp; B" shows as "A & B".
        Spanned html = Html.fromHtml(title);
        mTitle.setText(html);
    }
}
