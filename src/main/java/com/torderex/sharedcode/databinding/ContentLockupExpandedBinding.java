/*
 * Exposes five views of content_lockup_expanded_layout as typed fields and holds the expanded
 * lockup item shown in them, while a concrete subclass performs the view updates. Instances come
 * from an inflate overload, which inflates the layout and returns its binding, or from bind on an
 * existing root view. Overloads without a component argument pass the default binding component.
 */
package com.torderex.sharedcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentFrameLayout;

import com.torderex.sharedcode.R;
import com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.ContentLockupItem;
import com.torderex.sharedcode.utils.viewwidgets.ViceTextView;

public abstract class ContentLockupExpandedBinding extends ViewDataBinding {
  @NonNull
  public final CardView containerVideoImage;

  @NonNull
  public final AppCompatImageView imageviewVideoHeroImage;

  @NonNull
  public final PercentFrameLayout imageviewVideoHeroImageFrame;

  @NonNull
  public final ViceTextView textviewVideoDekText;

  @NonNull
  public final ViceTextView titleTextview;

  /**
   * Holds the item last passed to setContentItem and is null until one is set. getContentItem
   * returns this same reference.
   */
  @Bindable
  protected ContentLockupItem mContentItem;

  /**
   * The root CardView comes first. The subclass passes the views in this parameter order out of
   * its mapped array.
   */
  protected ContentLockupExpandedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView containerVideoImage, AppCompatImageView imageviewVideoHeroImage,
      PercentFrameLayout imageviewVideoHeroImageFrame, ViceTextView textviewVideoDekText,
      ViceTextView titleTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerVideoImage = containerVideoImage;
    this.imageviewVideoHeroImage = imageviewVideoHeroImage;
    this.imageviewVideoHeroImageFrame = imageviewVideoHeroImageFrame;
    this.textviewVideoDekText = textviewVideoDekText;
    this.titleTextview = titleTextview;
  }

  public abstract void setContentItem(@Nullable ContentLockupItem contentItem);

  @Nullable
  public ContentLockupItem getContentItem() {
    return mContentItem;
  }

  @NonNull
  public static ContentLockupExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentLockupExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is detached and the caller attaches it.
    return ViewDataBinding.<ContentLockupExpandedBinding>inflateInternal(inflater, R.layout.content_lockup_expanded_layout, null, false, component);
  }

  @NonNull
  public static ContentLockupExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentLockupExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters, and when attachToRoot is true it also receives the inflated
    // view.
    return ViewDataBinding.<ContentLockupExpandedBinding>inflateInternal(inflater, R.layout.content_lockup_expanded_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ContentLockupExpandedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentLockupExpandedBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id on a view that is already the inflated root of that
    // layout.
    return (ContentLockupExpandedBinding)bind(component, view, R.layout.content_lockup_expanded_layout);
  }
}
