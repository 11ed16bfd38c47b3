/*
 * Bottom-anchored overlay that fills the screen below the video player and toolbar and tells the
 * user about their temporary pass. After the dialog is shown, manageViewsAndListeners sets the
 * texts and chooses by type what the two buttons do. They can activate a pass now, arm automatic
 * activation through TempPassManager.refreshToken(true), open the free-episodes detail screen, or
 * post an "mvpd_start" sign-in event; updateCountDown redraws the remaining time from timer ticks.
 */
package com.torderex.sharedcode.utils.auth.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torderex.sharedcode.R;
import com.torderex.sharedcode.application.ViceApplication;
import com.torderex.sharedcode.ui.video.TabletVideoDetailActivity;
import com.torderex.sharedcode.ui.video.VideoDetailActivity;
import com.torderex.sharedcode.utils.EventBus.TempPassEvent;
import com.torderex.sharedcode.utils.Exoplayer.PlayerHelper;
import com.torderex.sharedcode.utils.TypefaceManager;
import com.torderex.sharedcode.utils.ViewHelper;
import com.torderex.sharedcode.utils.auth.ap.adobetemppass.TempPassManager;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TempPassOverlayDialog extends Dialog {

    @BindView(R.id.close_button)
    ImageButton closeButton;
    @BindView(R.id.temp_pass_overlay_title)
    TextView overlayPassTitleText;
    @BindView(R.id.activate_pass_btn)
    Button activatePassBtn;
    @BindView(R.id.temp_pass_overlay_time)
    TextView tempPassOverlayTime;
    @BindView(R.id.amount_of_passes_layout)
    LinearLayout tempPassAmountOfPassesLayout;
    @BindView(R.id.overlay_pass_counter_text)
    TextView overlayPassCounterText;

    @BindView(R.id.temp_pass_savelater_layout)
    View tempPassSavelaterBtn;
    @BindView(R.id.temp_pass_savelater)
    TextView tempPassSavelater;

    /**
     * Cached toolbar height in pixels, shared by all instances; -1 until getToolBarHeight first
     * computes it.
     */
    private static int toolBarHeight = -1;
    /**
     * Fallback toolbar height in dp.
     */
    private static final int DEFAULT_TOOLBAR_HEIGHT = 56;

    /**
     * Source-only marker for the allowed type strings of manageViewsAndListeners; the switch
     * compares these string values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        String TIME_EXPIRED = "time_expired";
        String PASS_RUNS_OUT_IN = "time_runs_out_in";
        String OUT_OF_PASSES = "out_of_passes";
    }

    public TempPassOverlayDialog(Context context) {
        super(context, R.style.OverlayDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_temppass_overlay);
        ButterKnife.bind(this);

        resetWindowSize();

        //Set Button listeners
        closeButton.setOnClickListener(view -> dismiss());
    }

    /**
     * Call only after the dialog has been created, since the bound views are null until onCreate
     * binds them; an unrecognized type sets only the texts.
     */
    public void manageViewsAndListeners(int titleResId, int buttonTextResId, int saveLaterTextResId, @Type String type) {
        Context context = ViceApplication.getContext();
        overlayPassTitleText.setText(context.getString(titleResId));
        activatePassBtn.setText(context.getString(buttonTextResId));
        tempPassSavelater.setText(context.getString(saveLaterTextResId));

        switch (type) {
            case Type.PASS_RUNS_OUT_IN:
            case Type.TIME_EXPIRED:
                int currentAvailable = TempPassManager.getInstance().getCurrentTempPassAvailable();
                tempPassAmountOfPassesLayout.setVisibility(View.VISIBLE);
                overlayPassCounterText.setText(String.valueOf(currentAvailable));
                tempPassSavelaterBtn.setOnClickListener(this::findFreeStuff);
                // Expired: the button activates a pass at once and the countdown line is hidden.
                // Running out: the button arms auto-activation for when the current timer ends,
                // and the countdown stays visible for updateCountDown.
                if (type.equals(Type.TIME_EXPIRED)) {
                    activatePassBtn.setOnClickListener(this::activatePass);
                    tempPassOverlayTime.setVisibility(View.GONE);
                } else {
                    activatePassBtn.setOnClickListener(this::autoActivatePass);
                }
                break;
            // No passes left: the main button opens free episodes, the secondary one asks for
            // sign-in, and the countdown view is reused for a plain-text message.
            case Type.OUT_OF_PASSES:
                activatePassBtn.setOnClickListener(this::findFreeStuff);
                tempPassSavelaterBtn.setOnClickListener(this::signIn);
                tempPassAmountOfPassesLayout.setVisibility(View.GONE);
                tempPassOverlayTime.setText(ViceApplication.getContext().getString(R.string.but_you_can_watch_new_shows_every_week_for_free));
                tempPassOverlayTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tempPassOverlayTime.setTypeface(TypefaceManager.obtaintTypeface(getContext(), 7));
                tempPassOverlayTime.setAllCaps(false);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tempPassOverlayTime.getLayoutParams();
                params.topMargin = ViewHelper.dpToPx(15);
                break;
            default:
                break;
        }
    }

    private void resetWindowSize() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        layoutParams.gravity = Gravity.BOTTOM;

        // The overlay is the screen height minus the player and toolbar heights: a 1920px display
        // with a 608px player and a 112px toolbar gives a 1200px overlay anchored to the bottom.
        int extraOffset = PlayerHelper.getPlayerHeight() + getToolBarHeight(getContext());
        layoutParams.height = display.getHeight() - extraOffset;
        window.setAttributes(layoutParams);
    }

    private void activatePass(View view) {
        TempPassManager.getInstance().triggerTempPassActivation();
        dismiss();
    }

    private void autoActivatePass(View view) {
        // Only arms auto-activation; the next pass starts when the running timer completes.
        TempPassManager.getInstance().refreshToken(true);
        dismiss();
    }

    private void findFreeStuff(View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("freeEpisodes", true);

        // Tablets open the tablet detail activity.
        Class<?> detailClazz = ViewHelper.isTablet() ? TabletVideoDetailActivity.class : VideoDetailActivity.class;
        Intent intent = new Intent(getContext(), detailClazz);
        intent.putExtra("feedContextBundle", bundle);

        // The same bundle goes in as the feedContextBundle extra, with freeEpisodes set, and as
        // the startActivity options argument.
        getContext().startActivity(intent, bundle);
        dismiss();
    }

    private void signIn(View view) {
        // Sign-in is requested by event, and this dialog stays open.
        EventBus.getDefault().post(new TempPassEvent("mvpd_start", null));
    }

    public void updateCountDown(long secondsElapsed) {
        // Expects elapsed seconds from TempPassManager's timer; the text shows what remains as
        // mm:ss.
        tempPassOverlayTime.setText(TempPassManager.getInstance().secondsToFormattedTime(secondsElapsed));
    }

    private static float convertDpToPixel(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 rounds to the nearest pixel on the later int cast: 56dp at density 1.3 is
        // 72.8, plus 0.5 gives 73.3, cast to 73.
        return dp * metrics.density + 0.5f;
    }

    private static int getToolBarHeight(Context context) {
        // The first computed height is reused for the life of the process.
        if (toolBarHeight > 0) {
            return toolBarHeight;
        }

        Resources resources = context.getResources();
        // Looks up the platform's action_bar_size dimension by name; if it is absent, the 56dp
        // default is converted instead.
        int actionBarSize = resources.getIdentifier("action_bar_size", "dimen", "android");
        toolBarHeight = actionBarSize > 0 ? resources.getDimensionPixelSize(actionBarSize) : (int) convertDpToPixel(context, DEFAULT_TOOLBAR_HEIGHT);
        return toolBarHeight;
    }
}
