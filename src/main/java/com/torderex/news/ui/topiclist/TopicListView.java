package com.torderex.news.ui.topiclist;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.torderex.news.R;
import com.torderex.news.ui.widget.ViceTextView;
import com.torderex.news.util.APIHelper;

/**
 * Card view showing a single topic item: image, media label, runtime, title, description and category.
 * It is suited to be bound to an adapter object.
 */
public class TopicListView extends CardView {

    public static final int MEDIA_TYPE_ARTICLE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;

    @InjectView(R.id.image)
    ImageView mImage;
    @InjectView(R.id.featured_label_image)
    ImageView mFeaturedLabelImage;
    @InjectView(R.id.runtime)
    ViceTextView mRuntime;
    @InjectView(R.id.title)
    ViceTextView mTitle;
    @InjectView(R.id.description)
    ViceTextView mDescription;
    @InjectView(R.id.category)
    ViceTextView mCategory;

    private int mPosition;

    public TopicListView(Context pContext) {
        super(pContext);
    }

    public TopicListView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public TopicListView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection must run after inflation has finished, so the annotated fields are null during
        // the constructors. Any setter called before this point throws.
        ButterKnife.inject(this);
    }

    /**
     * Sets the media type to allow the proper icon to be set.
     */
    public void setMediaType(int pMediatype) {
        // Values other than the two constants change nothing, so the label icon and runtime
        // visibility stay as they were.
        switch (pMediatype) {
            case MEDIA_TYPE_ARTICLE:
                mFeaturedLabelImage.setImageResource(R.drawable.ic_media_text);
                mRuntime.setVisibility(View.GONE);
                break;
            case MEDIA_TYPE_VIDEO:
                mFeaturedLabelImage.setImageResource(R.drawable.ic_media_video);
                mRuntime.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sets if the topic item should be featured or not.
     * Featured items show the media label image, others hide it.
     */
    public void setFeatured(boolean pIsFeatured) {
        if (pIsFeatured) {
            mFeaturedLabelImage.setVisibility(View.VISIBLE);
        } else {
            mFeaturedLabelImage.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the runtime of the associated media so the time can be displayed.
     */
    public void setRuntime(int pRuntime) {
        String videoTime = APIHelper.getFormattedTimeFromSeconds(pRuntime);
        mRuntime.setText(videoTime);
    }

    /**
     * Sets the image from the API URL and displays it.
     */
    public void setImage(final String pApiImgURL) {
        String url = APIHelper.getURLFromApiURL(pApiImgURL);
        // fit() waits until mImage has been measured before loading. centerInside() scales the
        // whole image to fit inside those bounds without cropping.
        Picasso.with(getContext())
                .load(url)
                .fit()
                .centerInside()
                .into(mImage);
    }

    public void setCategory(String pCategory) {
        // A null category clears the text, so a reused card never keeps the previous item's
        // category.
        if (pCategory == null) {
            mCategory.setText("");
        } else {
            // The category is parsed as HTML, so tags and entities are rendered rather than shown
            // literally.
            mCategory.setText(Html.fromHtml(pCategory));
        }
    }

    public void setTitle(String pTitle) {
        mTitle.setText(Html.fromHtml(pTitle));
    }

    /**
     * The position is only stored for callers and has no effect on what is displayed.
     */
    public void setPosition(int pPosition) {
        mPosition = pPosition;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setDescription(String pDescription) {
        mDescription.setText(Html.fromHtml(pDescription));
    }

}
