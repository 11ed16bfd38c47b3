/*
 * Binds the progress bar and the end-of-results text of a LoaderFooterView, and reset nulls both
 * fields again.
 */
package com.torderex.news.ui.widget;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.torderex.news.R;

public class LoaderFooterView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, LoaderFooterView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mLoader'");
    target.mLoader = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.no_more_results, "field 'mNoMoreResults'");
    target.mNoMoreResults = (ViceTextView) view;
  }

  public static void reset(LoaderFooterView target) {
    target.mLoader = null;
    target.mNoMoreResults = null;
  }
}
