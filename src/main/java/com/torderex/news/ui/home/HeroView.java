/*
 * A RelativeLayout that shows a headline, body text and cover image. Its three view fields are
 * filled by ButterKnife in onFinishInflate, so the setters work only once the layout has been
 * inflated. Title and body are rendered from HTML. The cover path is turned into a full URL by
 * APIHelper and loaded by Picasso, sized to fit the image view.
 */
package com.torderex.news.ui.home;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.torderex.news.R;
import com.torderex.news.util.APIHelper;

public class HeroView extends RelativeLayout {

    private static final String TAG = HeroView.class.getSimpleName();

    //@formatter:off
    @InjectView(R.id.hero_headline_text)  TextView mHeadline;
    @InjectView(R.id.hero_body_text)      TextView mBodyText;
    @InjectView(R.id.hero_image)          ImageView mImage;
    //@formatter:on

    public HeroView(Context ctx) {
        super(ctx);
    }

    public HeroView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public HeroView(Context ctx, AttributeSet attrs, int style) {
        super(ctx, attrs, style);
    }

    // Title
    public void setTitle(String title) {
        mHeadline.setText(Html.fromHtml(title));
    }

    // Body text

    public void setBody(String body) {
        // A null body leaves the previous text in place rather than passing null to Html.fromHtml.
        if (body != null) {
            mBodyText.setText(Html.fromHtml(body));
        }
    }

    // Cover url

    public void setCoverImage(String image) {
        String imageURL = APIHelper.getURLFromApiURL(image);
        Picasso.with(getContext()).load(imageURL).fit().centerInside().into(mImage);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this, this);
    

    }


}
