/*
 * Implements the expanded lockup binding. It maps five views from the inflated tree, observes the
 * current content item, and writes the item's image URL, deck and title into the views on each
 * rebind. setContentItem and whole-item change notices only set bits in mDirtyFlags and request a
 * rebind. executeBindings then takes and clears those bits under the instance lock and applies all
 * three values together. Bit 0x1 marks the item as changed and bit 0x2 forces a full redraw; both
 * lead to the same updates.
 */
package com.torderex.sharedcode.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torderex.sharedcode.R;

public class ContentLockupExpandedBindingImpl extends ContentLockupExpandedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the image frame is found by layout id. It goes to slot 4, after the tagged views in
        // slots 0 to 3.
        sViewsWithIds.put(R.id.imageview_video_hero_image_frame, 4);
    }

    public ContentLockupExpandedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of five entries from the view tree; slot 0 is the root
        // CardView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ContentLockupExpandedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.cardview.widget.CardView) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.percentlayout.widget.PercentFrameLayout) bindings[4]
            , (com.torderex.sharedcode.utils.viewwidgets.ViceTextView) bindings[3]
            , (com.torderex.sharedcode.utils.viewwidgets.ViceTextView) bindings[2]
            );
        // Removes the binding tags from the four tagged views once they are mapped. The id-mapped
        // frame is left as it is.
        this.containerVideoImage.setTag(null);
        this.imageviewVideoHeroImage.setTag(null);
        this.textviewVideoDekText.setTag(null);
        this.titleTextview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone passes the 0x3 mask in executeBindings, so it is enough to force
                // every view to be written on the next pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
            setContentItem((com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.ContentLockupItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContentItem(@Nullable com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.ContentLockupItem ContentItem) {
        // Moves the single observer in slot 0 to the new item, so notices from a replaced item no
        // longer reach onFieldChange.
        updateRegistration(0, ContentItem);
        this.mContentItem = ContentItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeContentItem((com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.ContentLockupItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContentItem(com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.ContentLockupItem ContentItem, int fieldId) {
        // Only field id 0, a whole-object change, is acted on. Notices for any single field are
        // ignored, so a changed title or image appears only after the item is set again or a whole
        // change is reported.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen in one locked step, so a change during this pass schedules
        // another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String contentItemDeck = null;
        com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.ContentLockupItem contentItem = mContentItem;
        java.lang.String contentItemImageUrl = null;
        android.text.SpannableString contentItemTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item all three values stay null. This clears both texts and passes a
                // null URL to loadImage.
                if (contentItem != null) {
                    // read contentItem.deck
                    contentItemDeck = contentItem.deck;
                    // read contentItem.imageUrl
                    contentItemImageUrl = contentItem.imageUrl;
                    // read contentItem.title
                    contentItemTitle = contentItem.title;
                }
        }
        // This uses the same mask as the read block, so every view is written on any dirty bit;
        // there is no partial update.
        if ((dirtyFlags & 0x3L) != 0) {

            com.torderex.sharedcode.utils.ViceBindingAdapter.loadImage(this.imageviewVideoHeroImage, contentItemImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textviewVideoDekText, contentItemDeck);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTextview, contentItemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contentItem
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
