/*
 * Binds the image and title views of an AllShowsListItemView by id, and clears both fields again
 * on reset.
 */
package com.torderex.news.ui.media.video.shows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torderex.news.R;

/**
 * Injects View references. Generated code from Butterknife.
 */
public class AllShowsListItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AllShowsListItemView target, Object source) {
    View view;
    // Each lookup is cast to the field's type, so a view of another class under the same id throws
    // ClassCastException.
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
  }

  public static void reset(AllShowsListItemView target) {
    target.mImage = null;
    target.mTitle = null;
  }
}
