/*
 * Exposes the views of content_lockup_condensed_layout as typed fields and holds the condensed
 * lockup item they display. A concrete subclass does the work of pushing that item into the views.
 * Callers get an instance in one of two ways: an inflate overload inflates the layout and returns
 * its binding, or bind wraps a root view that is already inflated. Overloads without a component
 * argument pass the default binding component. After that, setContentItem supplies the data and
 * the subclass schedules the view updates.
 */
package com.torderex.sharedcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torderex.sharedcode.R;
import com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.ContentLockupItemCondensed;
import com.torderex.sharedcode.utils.viewwidgets.PlayDurationWidgetView;
import com.torderex.sharedcode.utils.viewwidgets.ViceTextView;

public abstract class ContentLockupCondensedBinding extends ViewDataBinding {
  /**
   * Each view field is set once in the constructor from the mapped view tree and is non-null from
   * then on. Views that no binding expression uses, such as this border, are mapped by their
   * layout id instead of by a binding tag.
   */
  @NonNull
  public final View bottomBorderCondensed;

  @NonNull
  public final ViceTextView channelText;

  @NonNull
  public final FrameLayout condensedLayout;

  @NonNull
  public final LinearLayout containerVideoImage;

  @NonNull
  public final ViceTextView dekTextview;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout imageFrame;

  @NonNull
  public final AppCompatImageView imageviewVideoHeroImage;

  @NonNull
  public final FrameLayout infoLayout;

  @NonNull
  public final PlayDurationWidgetView playDurationWidget;

  @NonNull
  public final ViceTextView readTime;

  @NonNull
  public final ViceTextView textviewEpisodeText;

  @NonNull
  public final ViceTextView titleTextview;

  /**
   * Holds the last item passed to setContentItem and is null until one is set. The subclass reads
   * it when applying bindings, and getContentItem returns this same reference.
   */
  @Bindable
  protected ContentLockupItemCondensed mContentItem;

  /**
   * Receives the views in the order the subclass pulls them out of its mapped array.
   * _localFieldCount is the number of observable objects the binding may listen to, and it is
   * handed straight to ViewDataBinding.
   */
  protected ContentLockupCondensedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomBorderCondensed, ViceTextView channelText, FrameLayout condensedLayout,
      LinearLayout containerVideoImage, ViceTextView dekTextview, View divider,
      FrameLayout imageFrame, AppCompatImageView imageviewVideoHeroImage, FrameLayout infoLayout,
      PlayDurationWidgetView playDurationWidget, ViceTextView readTime,
      ViceTextView textviewEpisodeText, ViceTextView titleTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBorderCondensed = bottomBorderCondensed;
    this.channelText = channelText;
    this.condensedLayout = condensedLayout;
    this.containerVideoImage = containerVideoImage;
    this.dekTextview = dekTextview;
    this.divider = divider;
    this.imageFrame = imageFrame;
    this.imageviewVideoHeroImage = imageviewVideoHeroImage;
    this.infoLayout = infoLayout;
    this.playDurationWidget = playDurationWidget;
    this.readTime = readTime;
    this.textviewEpisodeText = textviewEpisodeText;
    this.titleTextview = titleTextview;
  }

  /**
   * The implementation stores the item, marks it dirty and requests a rebind. Null is accepted;
   * the next pass then clears the bound text.
   */
  public abstract void setContentItem(@Nullable ContentLockupItemCondensed contentItem);

  @Nullable
  public ContentLockupItemCondensed getContentItem() {
    return mContentItem;
  }

  @NonNull
  public static ContentLockupCondensedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentLockupCondensedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is detached and the caller must add it to a
    // view tree itself.
    return ViewDataBinding.<ContentLockupCondensedBinding>inflateInternal(inflater, R.layout.content_lockup_condensed_layout, null, false, component);
  }

  @NonNull
  public static ContentLockupCondensedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentLockupCondensedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ContentLockupCondensedBinding>inflateInternal(inflater, R.layout.content_lockup_condensed_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ContentLockupCondensedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentLockupCondensedBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves to ViewDataBinding's static bind, which looks up the binding for this layout id on
    // a view that is already the inflated root of that layout.
    return (ContentLockupCondensedBinding)bind(component, view, R.layout.content_lockup_condensed_layout);
  }
}
