/*
 * Fills TempPassCounterDialog's four view fields from a view hierarchy by id and clears them again
 * on unbind.
 */
package com.torderex.sharedcode.utils.auth.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderex.sharedcode.R;

public class TempPassCounterDialog_ViewBinding implements Unbinder {
    private TempPassCounterDialog target;

    public TempPassCounterDialog_ViewBinding(TempPassCounterDialog target) {
        // The one-argument form searches the dialog window's decor view, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public TempPassCounterDialog_ViewBinding(TempPassCounterDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, naming the field in its message, when the id is missing or
        // the view has another type.
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", ImageButton.class);
        target.activatePassBtn = Utils.findRequiredViewAsType(source, R.id.activate_pass_btn, "field 'activatePassBtn'", TextView.class);
        target.passCounterText = Utils.findRequiredViewAsType(source, R.id.pass_counter_text, "field 'passCounterText'", TextView.class);
        target.progressContainerLayout = Utils.findRequiredViewAsType(source, R.id.progress_container_layout, "field 'progressContainerLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        TempPassCounterDialog target = this.target;
        // A second unbind throws, since the first drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeButton = null;
        target.activatePassBtn = null;
        target.passCounterText = null;
        target.progressContainerLayout = null;
    }
}
