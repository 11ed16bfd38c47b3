package com.torderex.news.ui.gallery;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.torderex.news.R;
import com.torderex.news.util.APIHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Layout showing a zoomable image with its info texts. Child views are bound once inflation
 * finishes.
 */
public class FullScreenImageView extends RelativeLayout {
	
    private static final String TAG = FullScreenImageView.class.getSimpleName();

	// Date formatters for displaying published dates
	private static final SimpleDateFormat OLD_DATE_FORMAT = new SimpleDateFormat("MMMM dd, yyyy | hh:mm aa");
    /**
     * Shared static SimpleDateFormat instances are not thread-safe, so use them from the main
     * thread only. They use the default locale captured when the class loads.
     */
    private static final SimpleDateFormat TODAY_DATE_FORMAT = new SimpleDateFormat("hh:mm aa");

	/*
     * References to stateful views
     */
    @InjectView(R.id.hero_image) ImageView mHeroImage;
    @InjectView(R.id.title) TextView mTitle;
    @InjectView(R.id.author) TextView mAuthor;
    @InjectView(R.id.date) TextView mDate;
    @InjectView(R.id.photo_author) TextView mPhotoAuthor;
    @InjectView(R.id.photo_tag) TextView mPhotoTag;
    @InjectView(R.id.info_container) View mInfoContainer;
    @InjectView(R.id.progress) ProgressBar mProgress;
	
    // Settings for our photo attacher
    private static final float ZOOM_TOLERANCE = .005f;
    private PhotoViewAttacher mPhotoViewAttacher;
    
    boolean keepInvisible = false;
	
	/**
     * Basic view initialization
     */
    public FullScreenImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FullScreenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenImageView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to come first, because the attacher below needs mHeroImage.
        ButterKnife.inject(this, this);

        // Create a managed PhotoViewAttacher
        mPhotoViewAttacher = new PhotoViewAttacher(mHeroImage);

        // Allow for zooming
        mPhotoViewAttacher.setZoomable(true);
    }
    
	/*
	 * ===============================================
	 * HELPER FUNCTIONS BEGIN HERE
	 * ===============================================
	 */
	
	/**
	 * Loads the image, fitted and centered inside the hero image view
	 * 
	 * @param imageURL Full url to load
     * @param callback Callback notified when loading finishes
	 */
	public void setImage(String imageURL, Callback callback) {
        // Pass url to picasso
		Picasso.with(getContext())
			   .load(APIHelper.getURLFromApiURL(imageURL))
               .fit()
               .centerInside()
			   .into(mHeroImage, callback);
	}
	
	/**
	 * Sets title
	 * 
	 * @param title Title to display
	 */
	public void setTitle(String title) {
		// Set our title
		mTitle.setText(Html.fromHtml(title));
	}
	
	/**
	 * Sets author text
	 * 
	 * @param author Author text to display
	 */
	public void setAuthor(String author) {
		// Make sure we have a non-null author
		if (author != null) {
			// Set our text view
			mAuthor.setText(Html.fromHtml(author));
			// The author view is shown only for a non-null author. A null author leaves it as it
			// was.
			mAuthor.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets and formats dates
	 * 
	 * @param publishedDate Date object to display
	 */
	public void setDate(Date publishedDate) {
		// Make sure we have a non-null date
		if (publishedDate != null) {
			// APIHelper chooses between the two formats. TODAY_DATE_FORMAT gives e.g. "09:05 PM",
			// and OLD_DATE_FORMAT puts month, day and year before " | ".
			String date = APIHelper.getFormattedDate(publishedDate, OLD_DATE_FORMAT, TODAY_DATE_FORMAT);
			
			// Set our text view
			mDate.setText(date);
			mDate.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Takes a photo author string and displays it as html with clickable links
	 * 
	 * @param photoCredit Formatted credit to show
	 */
	public void setPhotoAuthor(String photoCredit) {
		// Make sure credit is non-empty
		if (photoCredit != null && photoCredit.length() > 0) {						
			// Update and show text view
            mPhotoAuthor.setMovementMethod(LinkMovementMethod.getInstance());
            // The movement method is what makes links in the HTML credit clickable.
            mPhotoAuthor.setText(Html.fromHtml(photoCredit));
			// Tag and credit appear together. A null or empty credit leaves both as they were.
			mPhotoTag.setVisibility(View.VISIBLE);
			mPhotoAuthor.setVisibility(View.VISIBLE);
		}
	}

    public void setHeroImageVisibility(int visibility) {
        // These null checks let the setters run after reset has cleared the bound fields.
        if (mHeroImage != null) {
            mHeroImage.setVisibility(visibility);
        }
    }

    public void setProgressVisibility(int visibility) {
        if (mProgress != null) {
            mProgress.setVisibility(visibility);
        }
    }

    public void setInfoContainerVisibility(int visibility) {
        if (mInfoContainer != null) {
            mInfoContainer.setVisibility(visibility);
        }
    }
	
	/**
	 * Updates the photoattacher to reflect a new matrix	
	 */
	public void updatePhotoAttacher() {
        // Recomputes the attacher's display matrix for the drawable now in mHeroImage, so call it
        // after the image has loaded.
        mPhotoViewAttacher.update();
	}
	
}
