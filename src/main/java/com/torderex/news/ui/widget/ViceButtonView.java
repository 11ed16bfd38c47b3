/*
 * Button that applies a typeface chosen by the typeface attribute of the ViceTextView styleable,
 * via TypeFaceManager, in every constructor. Nothing is set in the layout editor's preview.
 */
package com.torderex.news.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.torderex.news.R;
import com.torderex.news.ui.widget.helper.TypeFaceManager;

public class ViceButtonView extends Button {

    public ViceButtonView(Context context) {
        super(context);
        onInitTypeface(context, null, 0);
    }

    public ViceButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitTypeface(context, attrs, 0);
    }

    public ViceButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onInitTypeface(context, attrs, defStyle);
    }

    private void onInitTypeface(Context context, AttributeSet attrs, int defStyle) {
        // In edit mode the typeface step is skipped, so previews use the default typeface.
        if (!isInEditMode()) {
            // When created without attributes, -1 is passed to TypeFaceManager; with attributes
            // but the typeface unset, getInt returns 0.
            int index = -1;
            if (attrs != null) {
                // Reads the ViceTextView styleable, so buttons and text views use the same
                // typeface attribute.
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViceTextView, defStyle, 0);
                index = a.getInt(R.styleable.ViceTextView_typeface, 0);
                a.recycle();
            }
            setTypeface(TypeFaceManager.obtaintTypeface(context, index));
        }
    }
}
