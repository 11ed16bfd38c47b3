/*
 * Exposes the views of the feed_date_header_row layout as typed fields and holds the date header
 * item they show, while a concrete subclass writes that item into the views. An inflate overload
 * inflates the layout and returns its binding, and bind wraps an existing root. Overloads without
 * a component argument pass the default binding component.
 */
package com.torderex.sharedcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torderex.sharedcode.R;
import com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.DateHeaderItem;
import com.torderex.sharedcode.utils.viewwidgets.ViceTextView;

public abstract class DateHeaderItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout dateLayout;

  @NonNull
  public final ViceTextView dateString;

  @NonNull
  public final View divider;

  /**
   * Holds the item last passed to setContentItem and is null until then. getContentItem returns
   * this same reference.
   */
  @Bindable
  protected DateHeaderItem mContentItem;

  /**
   * The views arrive root first, in the order the subclass reads them from its mapped array.
   */
  protected DateHeaderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout dateLayout, ViceTextView dateString, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateLayout = dateLayout;
    this.dateString = dateString;
    this.divider = divider;
  }

  public abstract void setContentItem(@Nullable DateHeaderItem contentItem);

  @Nullable
  public DateHeaderItem getContentItem() {
    return mContentItem;
  }

  @NonNull
  public static DateHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DateHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result is detached: with no parent, the caller must add the root view itself.
    return ViewDataBinding.<DateHeaderItemBinding>inflateInternal(inflater, R.layout.feed_date_header_row, null, false, component);
  }

  @NonNull
  public static DateHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DateHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the row is added to root; otherwise root only supplies layout
    // parameters.
    return ViewDataBinding.<DateHeaderItemBinding>inflateInternal(inflater, R.layout.feed_date_header_row, root, attachToRoot, component);
  }

  @NonNull
  public static DateHeaderItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DateHeaderItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds the binding for this row layout on a view that is already its inflated root.
    return (DateHeaderItemBinding)bind(component, view, R.layout.feed_date_header_row);
  }
}
