/*
 * Binds the seven child views of a PagedHeaderView. The arrow images and their enclosing layouts
 * are bound separately because the header puts click listeners on the layouts and images on the
 * arrows. The view at progress_bar becomes the spinner that replaces the right arrow while
 * loading.
 */
package com.torderex.news.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torderex.news.R;

public class PagedHeaderView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PagedHeaderView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.last, "field 'mLastButton'");
    target.mLastButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.next, "field 'mNextButton'");
    target.mNextButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.last_button_layout, "field 'mLastButtonLayout'");
    target.mLastButtonLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.next_button_layout, "field 'mNextButtonLayout'");
    target.mNextButtonLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.down_arrow, "field 'mDownArrow'");
    target.mDownArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mNextLoadingSpinner'");
    target.mNextLoadingSpinner = (ProgressBar) view;
  }

  /**
   * Nulls all seven bound fields; header methods that touch them would then throw.
   */
  public static void reset(PagedHeaderView target) {
    target.mTitle = null;
    target.mLastButton = null;
    target.mNextButton = null;
    target.mLastButtonLayout = null;
    target.mNextButtonLayout = null;
    target.mDownArrow = null;
    target.mNextLoadingSpinner = null;
  }
}
