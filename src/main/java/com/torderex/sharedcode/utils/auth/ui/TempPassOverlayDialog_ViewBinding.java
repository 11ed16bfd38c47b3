/*
 * Binds the views of a TempPassOverlayDialog's layout into its fields and clears them again, using
 * ButterKnife's Unbinder contract. The one-argument constructor searches the dialog window's decor
 * view, so the dialog's content must already be set. The two-argument constructor fills all eight
 * fields from whatever root view it is given, and unbind() nulls the same eight fields.
 */
package com.torderex.sharedcode.utils.auth.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderex.sharedcode.R;

public class TempPassOverlayDialog_ViewBinding implements Unbinder {
  private TempPassOverlayDialog target;

  public TempPassOverlayDialog_ViewBinding(TempPassOverlayDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup uses a "required" helper, so a missing id or a view of the wrong class fails here
   * rather than leaving a null field.
   */
  public TempPassOverlayDialog_ViewBinding(TempPassOverlayDialog target, View source) {
    this.target = target;

    target.tempPassOverlayTime = Utils.findRequiredViewAsType(source, R.id.temp_pass_overlay_time, "field 'tempPassOverlayTime'", TextView.class);
    target.activatePassBtn = Utils.findRequiredViewAsType(source, R.id.activate_pass_btn, "field 'activatePassBtn'", Button.class);
    target.tempPassSavelater = Utils.findRequiredViewAsType(source, R.id.temp_pass_savelater, "field 'tempPassSavelater'", TextView.class);
    // This one is looked up without a type check, so the field receives the layout container as a
    // plain View.
    target.tempPassSavelaterBtn = Utils.findRequiredView(source, R.id.temp_pass_savelater_layout, "field 'tempPassSavelaterBtn'");
    target.overlayPassCounterText = Utils.findRequiredViewAsType(source, R.id.overlay_pass_counter_text, "field 'overlayPassCounterText'", TextView.class);
    target.overlayPassTitleText = Utils.findRequiredViewAsType(source, R.id.temp_pass_overlay_title, "field 'overlayPassTitleText'", TextView.class);
    target.tempPassAmountOfPassesLayout = Utils.findRequiredViewAsType(source, R.id.amount_of_passes_layout, "field 'tempPassAmountOfPassesLayout'", LinearLayout.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    TempPassOverlayDialog target = this.target;
    // Clearing the stored target first makes a second unbind() call hit this check and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tempPassOverlayTime = null;
    target.activatePassBtn = null;
    target.tempPassSavelater = null;
    target.tempPassSavelaterBtn = null;
    target.overlayPassCounterText = null;
    target.overlayPassTitleText = null;
    target.tempPassAmountOfPassesLayout = null;
    target.closeButton = null;
  }
}
