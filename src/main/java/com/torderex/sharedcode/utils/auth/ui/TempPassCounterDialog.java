/*
 * Shows how many temp passes remain, read from TempPassManager when the dialog is created, with a
 * close button and a button that starts pass activation. Pressing activate shows the progress
 * container and stops back or outside taps from dismissing the dialog.
 */
package com.torderex.sharedcode.utils.auth.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torderex.sharedcode.R;
import com.torderex.sharedcode.utils.auth.ap.adobetemppass.TempPassManager;

public class TempPassCounterDialog extends Dialog {

    @BindView(R.id.close_button)
    ImageButton closeButton;
    @BindView(R.id.activate_pass_btn)
    TextView activatePassBtn;
    @BindView(R.id.pass_counter_text)
    TextView passCounterText;
    @BindView(R.id.progress_container_layout)
    FrameLayout progressContainerLayout;

    private TempPassManager tempPassManager;

    public TempPassCounterDialog(Context context) {
        super(context, R.style.CounterDialog);
        tempPassManager = TempPassManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_temppass_counter);
        // Binding must follow setContentView, since the views are looked up in the window's
        // content.
        ButterKnife.bind(this);

        closeButton.setOnClickListener(view -> dismiss());

        activatePassBtn.setOnClickListener(this::activatePassPressed);

        passCounterText.setText(String.valueOf(tempPassManager.getCurrentTempPassAvailable()));
    }

    private void activatePassPressed(View view) {
        tempPassManager.triggerTempPassActivation();
        progressContainerLayout.setVisibility(View.VISIBLE);
        // The close button still dismisses, because it calls dismiss directly rather than relying
        // on cancelable.
        setCancelable(false);
    }
}
