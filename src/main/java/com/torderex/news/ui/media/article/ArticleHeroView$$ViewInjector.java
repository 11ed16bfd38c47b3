/*
 * Binds ArticleHeroView's four child views to its fields and wires the hero image's click to
 * onHeroImageClicked; reset nulls the same fields. ButterKnife runs inject when ArticleHeroView
 * calls ButterKnife.inject(this, this). findRequiredView throws, using the description string,
 * when an id is missing from the layout, and DebouncingOnClickListener ignores rapid repeat
 * clicks.
 */
package com.torderex.news.ui.media.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torderex.news.R;

public class ArticleHeroView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ArticleHeroView target, Object source) {
    View view;
    // One view serves both a field and a click handler, so its description names both.
    view = finder.findRequiredView(source, R.id.hero_image, "field 'mImage' and method 'onHeroImageClicked'");
    target.mImage = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onHeroImageClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.author, "field 'mAuthor'");
    target.mAuthor = (TextView) view;
  }

  public static void reset(ArticleHeroView target) {
    target.mImage = null;
    target.mDate = null;
    target.mTitle = null;
    target.mAuthor = null;
  }
}
