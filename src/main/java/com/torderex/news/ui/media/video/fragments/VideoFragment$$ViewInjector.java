/*
 * Binds the share buttons in a VideoFragment's view to its handlers: social_other calls
 * onSocialOtherClicked and social_email calls onSocialEmailClicked. Each listener is a
 * DebouncingOnClickListener, which ignores clicks that repeat in quick succession.
 * findRequiredView fails, using the given description, if a view is absent. reset has nothing to
 * clear.
 */
package com.torderex.news.ui.media.video.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torderex.news.R;

public class VideoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VideoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.social_other, "method 'onSocialOtherClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onSocialOtherClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.social_email, "method 'onSocialEmailClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onSocialEmailClicked();
        }
      });
  }

  public static void reset(VideoFragment target) {
  }
}
