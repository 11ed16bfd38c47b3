package com.torderex.news.ui.gallery;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Callback;
import com.torderex.news.R;
import com.torderex.news.net.api.responses.content.Article;
import com.torderex.news.net.api.responses.content.Feature;
import com.torderex.news.net.api.responses.content.Model;

/**
 * Shows one image full screen with its article's title, author, date and credit. Picasso's
 * Callback reports when the image load ends.
 */
public class FullScreenImageFragment extends Fragment implements Callback {

    private static final String TAG = FullScreenImageFragment.class.getSimpleName();

	// Key to access our Article Type
	private static final String KEY_ARTICLE = "article";

    // Key to access our article author string
    private static final String KEY_ARTICLE_AUTHOR = "article_author";

    // Key to access our full image URL
    private static final String KEY_IMAGE = "image";

    // Key to access our image description
    private static final String KEY_DESCRIPTION = "description";

    // Key to access whether or not this image is from the body
    private static final String IS_BODY_IMAGE = "is_body_image";

    private FullScreenImageView mFullScreenImageView;

    private Article mArticle;
    private Feature.FeatureModel mFeature;

    private boolean isBodyImage;
    private String mArticleAuthor;
    private String mImageDescription;
	
	/**
	 * Factory method to generate and pass arguments to a new FullScreenImageFragment
	 * 
	 * @param articleAuthor Authors name string
     * @param article Parent article, either an Article or a FeatureModel
	 * @param imageURL Full image URL
	 * @param isBodyImage whether or not this view was opened from the article body
	 * @return FullScreenImageFragment with relevant information
	 */
    public static FullScreenImageFragment getInstance(String articleAuthor, Model article, String imageURL, boolean isBodyImage) {
        // With no description, the article's photo credit is shown instead.
        return getInstance(articleAuthor, null, article, imageURL, isBodyImage);
    }

    /**
     * Factory method to generate and pass arguments to a new FullScreenImageFragment
     *
     * @param articleAuthor Authors name string
     * @param description Optional image description to display instead of a photo credit
     * @param article Parent article, either an Article or a FeatureModel
     * @param imageURL Full image URL
     * @param isBodyImage whether or not this view was opened from the article body
     * @return FullScreenImageFragment with relevant information
     */
	public static FullScreenImageFragment getInstance(String articleAuthor, String description, Model article, String imageURL, boolean isBodyImage) {
		Bundle args = new Bundle();

        // Add article, image url, and author
        args.putString(KEY_ARTICLE_AUTHOR, articleAuthor);
		args.putSerializable(KEY_ARTICLE, article);
		args.putString(KEY_IMAGE, imageURL);

        // Pass optional description, null is ok
        args.putString(KEY_DESCRIPTION, description);

        // Add the isBodyImage bool so we know what we're dealing with
        args.putBoolean(IS_BODY_IMAGE, isBodyImage);

		FullScreenImageFragment fullScreenImageFragment = new FullScreenImageFragment();
		
		fullScreenImageFragment.setArguments(args);
		
		return fullScreenImageFragment;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Let this fragment rotate freely
        setCanRotate(true);
    }

    /**
     * true lets the activity follow the device orientation, and false locks it to portrait. The
     * change is made on the activity, so it outlasts this fragment unless setCanRotate(false) is
     * called.
     */
    public void setCanRotate(boolean toggled) {
        if (toggled) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
	
	/**
	 * The root of fragment_full_screen must be a FullScreenImageView or this cast fails.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Get and return the view to display
		mFullScreenImageView = (FullScreenImageView) inflater.inflate(R.layout.fragment_full_screen, container, false);
		return mFullScreenImageView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The class is compared exactly, so a subclass of Article or FeatureModel matches neither.
		// Then no image is loaded and both callbacks do nothing. A null value under the key throws
		// at getClass.
		if (getArguments() != null && getArguments().containsKey(KEY_ARTICLE)) {
            // See whether this was an article or a feature
            if (getArguments().getSerializable(KEY_ARTICLE).getClass() == Article.class) {
                mArticle = (Article) getArguments().getSerializable(KEY_ARTICLE);
            } else if (getArguments().getSerializable(KEY_ARTICLE).getClass() == Feature.FeatureModel.class) {
                mFeature = (Feature.FeatureModel) getArguments().getSerializable(KEY_ARTICLE);
            }
            if (mArticle != null || mFeature != null) {
                // The load starts only when one of the two types was recognized.
                mFullScreenImageView.setImage(getArguments().getString(KEY_IMAGE), this);
            }
            mArticleAuthor = getArguments().getString(KEY_ARTICLE_AUTHOR);
            mImageDescription = getArguments().getString(KEY_DESCRIPTION);
            isBodyImage = getArguments().getBoolean(IS_BODY_IMAGE);
		}
	}

	@Override
	public void onSuccess() {        
        // isAdded skips callbacks that arrive after the fragment has left its activity. The model
        // check matches the one that started the load.
        if (isAdded() && (mArticle != null || mFeature != null)) {
			// Hide progress
			mFullScreenImageView.setProgressVisibility(View.GONE);
			
			// Show image
			mFullScreenImageView.setHeroImageVisibility(View.VISIBLE);
			
			// Update photo attacher
			mFullScreenImageView.updatePhotoAttacher();
			
			// If image is from the article body, hide the related containers
			if (isBodyImage) {
				// Hide info container
				mFullScreenImageView.setInfoContainerVisibility(View.INVISIBLE);
			} else {
				// Show info container
				mFullScreenImageView.setInfoContainerVisibility(View.VISIBLE);
				
				// Update title
				mFullScreenImageView.setTitle((mArticle != null ? mArticle.title() : mFeature.title()));
				
				// Update author
				mFullScreenImageView.setAuthor(mArticleAuthor);
				
				// Set date
				mFullScreenImageView.setDate((mArticle != null ? mArticle.publishedDate() : mFeature.publishedDate()));
				
				// Set photo author
                if (mImageDescription == null) {
                    // Only one of mArticle and mFeature is ever set, so the credit comes from
                    // whichever model was passed.
                    mFullScreenImageView.setPhotoAuthor((mArticle != null ? mArticle.photoCredit() : mFeature.photoCredit()));
                } else {
                    // A passed description takes the place of the credit in the same text view.
                    mFullScreenImageView.setPhotoAuthor(mImageDescription);
                }
			}
		}
	}

	@Override
	public void onError() {
        // On failure the progress becomes INVISIBLE and keeps its space, not GONE as on success.
        if (isAdded() && (mArticle != null || mFeature != null)) {
			// Hide progress
            mFullScreenImageView.setProgressVisibility(View.INVISIBLE);

            // Hide info container
            mFullScreenImageView.setInfoContainerVisibility(View.INVISIBLE);
		}
	}
	
}
