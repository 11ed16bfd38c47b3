/*
 * Binds FullScreenImageView's child views to its fields by resource id. inject asks the finder for
 * each required view in the source and casts it into the matching field; the description string
 * names that field in the error raised if the view is missing. reset sets every bound field back
 * to null.
 */
package com.torderex.news.ui.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torderex.news.R;

public class FullScreenImageView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FullScreenImageView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hero_image, "field 'mHeroImage'");
    target.mHeroImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.author, "field 'mAuthor'");
    target.mAuthor = (TextView) view;
    view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.photo_author, "field 'mPhotoAuthor'");
    target.mPhotoAuthor = (TextView) view;
    view = finder.findRequiredView(source, R.id.photo_tag, "field 'mPhotoTag'");
    target.mPhotoTag = (TextView) view;
    view = finder.findRequiredView(source, R.id.info_container, "field 'mInfoContainer'");
    // Stored as a plain View without a cast, so any view type can serve as the info container.
    target.mInfoContainer = view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = (ProgressBar) view;
  }

  /**
   * After reset, only the visibility setters in FullScreenImageView check for null fields; the
   * text setters would fail.
   */
  public static void reset(FullScreenImageView target) {
    target.mHeroImage = null;
    target.mTitle = null;
    target.mAuthor = null;
    target.mDate = null;
    target.mPhotoAuthor = null;
    target.mPhotoTag = null;
    target.mInfoContainer = null;
    target.mProgress = null;
  }
}
