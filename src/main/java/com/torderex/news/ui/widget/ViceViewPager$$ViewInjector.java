/*
 * Binds a ViceViewPager to its views. inject looks up the required progress bar and view pager in
 * source and casts them into mLoader and mViewPager. reset sets both fields back to null.
 */
package com.torderex.news.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.torderex.news.R;

public class ViceViewPager$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.torderex.news.ui.widget.ViceViewPager target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mLoader'");
    target.mLoader = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  public static void reset(com.torderex.news.ui.widget.ViceViewPager target) {
    target.mLoader = null;
    target.mViewPager = null;
  }
}
