/*
 * Binds HeroView's headline, body and image fields to the views with matching ids found through
 * the given ButterKnife.Finder, casting each view to its field type. reset clears the same three
 * fields to null. findRequiredView is given each field name to use in its error when an id is
 * absent.
 */
package com.torderex.news.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torderex.news.R;

public class HeroView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torderex.news.ui.home.HeroView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hero_headline_text, "field 'mHeadline'");
    target.mHeadline = (TextView) view;
    view = finder.findRequiredView(source, R.id.hero_body_text, "field 'mBodyText'");
    target.mBodyText = (TextView) view;
    view = finder.findRequiredView(source, R.id.hero_image, "field 'mImage'");
    target.mImage = (ImageView) view;
  }

  public static void reset(com.torderex.news.ui.home.HeroView target) {
    target.mHeadline = null;
    target.mBodyText = null;
    target.mImage = null;
  }
}
