/*
 * Implements the condensed lockup binding by mapping the inflated views into a thirteen-slot
 * array, observing the current content item, and copying its fields into the views whenever a
 * dirty bit is set. setContentItem and change notices from the observed item only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * instance lock and decides which views to touch. Bit 0x1 means the item was replaced or reported
 * a whole change, bit 0x2 means the item reported field id 2, and bit 0x4 means everything must be
 * redrawn.
 */
package com.torderex.sharedcode.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torderex.sharedcode.R;

public class ContentLockupCondensedBindingImpl extends ContentLockupCondensedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that no binding expression refers to are looked up by layout id and placed in
        // array slots 9 through 12, after the tagged views. This lets the constructor hand them to
        // the superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container_video_image, 9);
        sViewsWithIds.put(R.id.image_frame, 10);
        sViewsWithIds.put(R.id.bottom_border_condensed, 11);
        sViewsWithIds.put(R.id.info_layout, 12);
    }

    public ContentLockupCondensedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills an array of 13 entries. Tagged views land
        // at their tag index, and the views listed in sViewsWithIds land at the slot given there.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ContentLockupCondensedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves the single observer slot that setContentItem uses for the
        // item. Slot 0 of the array is the root FrameLayout.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[11]
            , (com.torderex.sharedcode.utils.viewwidgets.ViceTextView) bindings[7]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[9]
            , (com.torderex.sharedcode.utils.viewwidgets.ViceTextView) bindings[6]
            , (android.view.View) bindings[1]
            , (android.widget.FrameLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[12]
            , (com.torderex.sharedcode.utils.viewwidgets.PlayDurationWidgetView) bindings[3]
            , (com.torderex.sharedcode.utils.viewwidgets.ViceTextView) bindings[8]
            , (com.torderex.sharedcode.utils.viewwidgets.ViceTextView) bindings[4]
            , (com.torderex.sharedcode.utils.viewwidgets.ViceTextView) bindings[5]
            );
        // Clears the binding tags that mapBindings used to find these views. The views mapped by
        // id in slots 9 to 12 are not touched here.
        this.channelText.setTag(null);
        this.condensedLayout.setTag(null);
        this.dekTextview.setTag(null);
        this.divider.setTag(null);
        this.imageviewVideoHeroImage.setTag(null);
        this.playDurationWidget.setTag(null);
        this.readTime.setTag(null);
        this.textviewEpisodeText.setTag(null);
        this.titleTextview.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Marks everything dirty so the first pass fills all views, even if no item is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is a plain assignment rather than an OR, because bit 0x4 alone already
                // passes both masks in executeBindings (0x4 & 0x7 and 0x4 & 0x5 are both nonzero).
                // It also replaces the all-ones starting value of mDirtyFlags.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do; once a pass has cleared the
            // flags this returns false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1: contentItem
        if (1 == variableId) {
            setContentItem((com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.ContentLockupItemCondensed) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContentItem(@Nullable com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.ContentLockupItemCondensed ContentItem) {
        // Moves the observer in slot 0 from the previous item to the new one, so onFieldChange
        // only hears from the item currently bound. Passing null just drops the old listener.
        updateRegistration(0, ContentItem);
        this.mContentItem = ContentItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners of this binding that its contentItem property, id 1, changed. This
        // happens before the views themselves are refreshed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, so every other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeContentItem((com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.ContentLockupItemCondensed) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContentItem(com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.ContentLockupItemCondensed ContentItem, int fieldId) {
        // Field id 0 means the whole item changed and is handled like a new item. Field id 2 sets
        // the separate bit 0x2, which only drives the lock state. Any other id is ignored, so
        // those changes show up only after the item is set again or a whole change is reported.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked step means a change that arrives during this
        // pass sets fresh bits and leads to another pass, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean contentItemLocked = false;
        int contentItemDividerColor = 0;
        java.lang.String contentItemShowMetaString = null;
        java.lang.String contentItemDeck = null;
        java.lang.String contentItemDuration = null;
        int contentItemTextColor = 0;
        android.text.SpannableString contentItemTitle = null;
        java.lang.String contentItemImageUrl = null;
        java.lang.String contentItemChannelName = null;
        com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.ContentLockupItemCondensed contentItem = mContentItem;
        java.lang.String contentItemReadTime = null;

        // Every field is read for any dirty bit, including 0x2 alone. With a null item the locals
        // keep their defaults: text is cleared, colors become 0 (fully transparent) and the lock
        // is off.
        if ((dirtyFlags & 0x7L) != 0) {



                if (contentItem != null) {
                    // read contentItem.locked
                    contentItemLocked = contentItem.getLocked();
                    // read contentItem.dividerColor
                    contentItemDividerColor = contentItem.dividerColor;
                    // read contentItem.showMetaString
                    contentItemShowMetaString = contentItem.showMetaString;
                    // read contentItem.deck
                    contentItemDeck = contentItem.deck;
                    // read contentItem.duration
                    contentItemDuration = contentItem.duration;
                    // read contentItem.textColor
                    contentItemTextColor = contentItem.textColor;
                    // read contentItem.title
                    contentItemTitle = contentItem.title;
                    // read contentItem.imageUrl
                    contentItemImageUrl = contentItem.imageUrl;
                    // read contentItem.channelName
                    contentItemChannelName = contentItem.channelName;
                    // read contentItem.readTime
                    contentItemReadTime = contentItem.readTime;
                }
        }
        // Mask 0x5 skips text, colors and image when only bit 0x2 is set. For example, with
        // dirtyFlags 0x2, 0x2 & 0x5 = 0 here but 0x2 & 0x7 = 2 below, so only setLocked runs.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelText, contentItemChannelName);
            this.dekTextview.setTextColor(contentItemTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dekTextview, contentItemDeck);
            // The divider color is applied as a plain ColorDrawable background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider, androidx.databinding.adapters.Converters.convertColorToDrawable(contentItemDividerColor));
            com.torderex.sharedcode.utils.ViceBindingAdapter.loadImage(this.imageviewVideoHeroImage, contentItemImageUrl);
            com.torderex.sharedcode.utils.ViceBindingAdapter.setDuration(this.playDurationWidget, contentItemDuration);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.readTime, contentItemReadTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textviewEpisodeText, contentItemShowMetaString);
            this.textviewEpisodeText.setTextColor(contentItemTextColor);
            this.titleTextview.setTextColor(contentItemTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTextview, contentItemTitle);
        }
        // This block is reached for every dirty bit, so the lock state is refreshed on full
        // updates as well as on field 2 changes.
        if ((dirtyFlags & 0x7L) != 0) {

            com.torderex.sharedcode.utils.ViceBindingAdapter.setLocked(this.playDurationWidget, contentItemLocked);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contentItem
        flag 1 (0x2L): contentItem field 2
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
