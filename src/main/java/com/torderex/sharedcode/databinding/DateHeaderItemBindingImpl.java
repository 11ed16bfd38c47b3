/*
 * Implements the date header binding, which writes the item's title into the date text view
 * whenever the item is replaced or the binding is invalidated. It registers no observer on the
 * item, so later changes inside the same item are not shown until setContentItem is called again.
 * Dirty bits in mDirtyFlags are set under the instance lock, and executeBindings reads and clears
 * them in one step before writing.
 */
package com.torderex.sharedcode.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torderex.sharedcode.R;

public class DateHeaderItemBindingImpl extends DateHeaderItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The divider is referenced only by id. It goes to slot 2, after the root in slot 0 and
        // the date text in slot 1.
        sViewsWithIds.put(R.id.divider, 2);
    }

    public DateHeaderItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DateHeaderItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means there is no observable slot, which matches the absence of
        // updateRegistration in setContentItem.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (com.torderex.sharedcode.utils.viewwidgets.ViceTextView) bindings[1]
            , (android.view.View) bindings[2]
            );
        this.dateLayout.setTag(null);
        this.dateString.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 passes the 0x3 mask used in executeBindings, so that single bit is
                // enough to force the title to be written.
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
            setContentItem((com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.DateHeaderItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContentItem(@Nullable com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.DateHeaderItem ContentItem) {
        // The item is stored without registering a listener, so only this call, or invalidateAll,
        // leads to a rebind.
        this.mContentItem = ContentItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable slots, so no field change is ever handled here.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String contentItemTitle = null;
        com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.DateHeaderItem contentItem = mContentItem;

        // A null item leaves the title null, which clears the date text.
        if ((dirtyFlags & 0x3L) != 0) {



                if (contentItem != null) {
                    // read contentItem.title
                    contentItemTitle = contentItem.title;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateString, contentItemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contentItem
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
