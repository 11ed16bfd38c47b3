/*
 * Binds the text, spinner and divider of a RecommendedArticleHeaderView, and reset nulls them. The
 * divider is stored as a plain View, so any view type at that id is accepted.
 */
package com.torderex.news.ui.widget;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torderex.news.R;

public class RecommendedArticleHeaderView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, RecommendedArticleHeaderView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recommended, "field 'mRecommendedView'");
    target.mRecommendedView = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressSpinner'");
    target.mProgressSpinner = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
  }

  public static void reset(RecommendedArticleHeaderView target) {
    target.mRecommendedView = null;
    target.mProgressSpinner = null;
    target.mDivider = null;
  }
}
