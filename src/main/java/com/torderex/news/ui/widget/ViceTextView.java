/*
 * Text view that applies a typeface from TypeFaceManager in each constructor, with the index taken
 * from its typeface XML attribute. The lookup is skipped in the layout editor's preview.
 */
package com.torderex.news.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torderex.news.R;
import com.torderex.news.ui.widget.helper.TypeFaceManager;

public class ViceTextView extends TextView {

    public ViceTextView(Context context) {
        super(context);
        onInitTypeface(context, null, 0);
    }

    public ViceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitTypeface(context, attrs, 0);
    }

    public ViceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onInitTypeface(context, attrs, defStyle);
    }

    /**
     * Called at the end of each constructor, after the superclass has applied its own attributes,
     * so this typeface replaces any set there.
     */
    private void onInitTypeface(Context context, AttributeSet attrs, int defStyle) {
        // Skipped in edit mode, so the layout editor shows the default typeface.
        if (!isInEditMode()) {
            // Without attributes, as when created from code, and with the attribute unset, the
            // typeface is 0.
            int index = 0;
            if (attrs != null) {
                // The array is recycled right after the read.
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViceTextView, defStyle, 0);
                index = a.getInt(R.styleable.ViceTextView_typeface, 0);
                a.recycle();
            }
            // The index goes to TypeFaceManager, which returns the typeface to apply.
            setTypeface(TypeFaceManager.obtaintTypeface(context, index));
        }
    }
}
