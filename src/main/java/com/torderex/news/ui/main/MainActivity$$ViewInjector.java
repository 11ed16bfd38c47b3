/*
 * Binds MainActivity's layout views to its fields and clears them again. inject looks each view up
 * by resource id through the ButterKnife finder and casts it to the field's type. The drawer
 * lookup is optional, so it may store null. The other four lookups are required, and a missing
 * view fails with the quoted field description. reset nulls the same five fields.
 */
package com.torderex.news.ui.main;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.torderex.news.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torderex.news.ui.main.MainActivity target, Object source) {
    View view;
    // Optional lookup: a layout without R.id.drawer leaves mDrawerLayout null, which is why
    // MainActivity tests it before drawer work.
    view = finder.findOptionalView(source, R.id.drawer);
    target.mDrawerLayout = (DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.menu_container, "field 'mDrawerMenuContent'");
    target.mDrawerMenuContent = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.main_container, "field 'mDrawerContent'");
    target.mDrawerContent = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'");
    target.appBarLayout = (AppBarLayout) view;
    view = finder.findRequiredView(source, R.id.coordinator_layout, "field 'coordinatorLayout'");
    target.coordinatorLayout = (CoordinatorLayout) view;
  }

  /**
   * Clears exactly the fields inject set, so the activity keeps no view references after reset.
   */
  public static void reset(com.torderex.news.ui.main.MainActivity target) {
    target.mDrawerLayout = null;
    target.mDrawerMenuContent = null;
    target.mDrawerContent = null;
    target.appBarLayout = null;
    target.coordinatorLayout = null;
  }
}
