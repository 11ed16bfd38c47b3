/*
 * Shows one recommended item as an image and a title, and opens the item when it is tapped.
 * prepareFromContent fills both parts from a Content, loading the image through Picasso after
 * mapping its API URL. It also installs a click listener that hands the same content and activity
 * to ListItemClickHelper.
 */
package com.torderex.news.ui.media.article.recommended;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.torderex.news.R;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.ui.widget.ViceTextView;
import com.torderex.news.util.APIHelper;
import com.torderex.news.util.ListItemClickHelper;

public class RecommendedSingleView extends RelativeLayout {
	@InjectView(R.id.image)
	ImageView mImage;

	@InjectView(R.id.title)
	ViceTextView mTitle;

	public RecommendedSingleView(Context context) {
		super(context);
	}

	public RecommendedSingleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecommendedSingleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this);
	}
	
	public void prepareFromContent(final Content content, final FragmentActivity activity) {
		// A null content leaves the view as it was, keeping any image, title and click listener
		// from earlier use.
		if(content != null) {
			setImage(content.image());
			setTitle(content.title());
            // The listener captures this content, so a reused view opens the item it was last
            // prepared with.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	ListItemClickHelper.handleInternalClickWithFragmentTransition(activity,content);
                    }
            });
		}
	}
	
	private void setImage(String url) {
		String finalUrl = APIHelper.getURLFromApiURL(url);

		// fit() sizes the image to mImage's measured bounds, and centerInside() scales it so the
		// whole image fits while keeping its aspect ratio.
		Picasso.with(getContext())
		.load(finalUrl)
		.fit()
		.centerInside()
		.into(mImage);
	}
	
	private void setTitle(String title) {
		// Parses the title as HTML, so markup and entities show as styled text rather than raw
		// tags.
		mTitle.setText(Html.fromHtml(title));
	}
}
