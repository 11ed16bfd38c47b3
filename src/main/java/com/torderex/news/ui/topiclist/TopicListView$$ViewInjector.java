/*
 * Binds the six child views of a TopicListView by looking up each id in the source and casting it
 * to the field's type, and clears those fields again in reset. The quoted field name is used only
 * in the error raised when a required view is missing, and a view of the wrong type at an id fails
 * on the cast.
 */
package com.torderex.news.ui.topiclist;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torderex.news.R;
import com.torderex.news.ui.widget.ViceTextView;

public class TopicListView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, TopicListView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.featured_label_image, "field 'mFeaturedLabelImage'");
    target.mFeaturedLabelImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.runtime, "field 'mRuntime'");
    target.mRuntime = (ViceTextView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (ViceTextView) view;
    view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
    target.mDescription = (ViceTextView) view;
    view = finder.findRequiredView(source, R.id.category, "field 'mCategory'");
    target.mCategory = (ViceTextView) view;
  }

  /**
   * Nulls every bound field so the card no longer holds its child views; any setter called
   * afterwards would throw on a null field.
   */
  public static void reset(TopicListView target) {
    target.mImage = null;
    target.mFeaturedLabelImage = null;
    target.mRuntime = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mCategory = null;
  }
}
