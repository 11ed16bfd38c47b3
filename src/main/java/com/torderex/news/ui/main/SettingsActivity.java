/*
 * Shows the settings screen in a card-style fragment container, styles it for the device and
 * Android version, sends one analytics screen view, and connects the screen to the shared cast
 * manager. onCreate registers a mini controller and a cast consumer with the VideoCastManager
 * singleton, and onDestroy removes both. onResume and onPause mark the visible period by changing
 * the manager's UI counter and the isInFront flag. The consumer checks that flag, so the cast
 * intro overlay and the jump to the video screen happen only while this screen is in front. It
 * reads and clears the castingContentId and castingSection entries in the global preferences.
 */
package com.torderex.news.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.torderex.news.R;
import com.torderex.news.main.ViceApplication;
import com.torderex.news.preferences.GlobalPreferences;
import com.torderex.news.ui.base.BaseActivity;
import com.torderex.news.ui.media.video.chromecastWidgets.CustomMiniController;
import com.torderex.news.util.APIHelper;
import com.torderex.news.util.ViewHelper;

public class SettingsActivity extends BaseActivity {

    Toolbar toolbar;
    RelativeLayout layout;
    CustomMiniController miniController;
    // Removed in onDestroy, as the cast manager outlives this screen.
    VideoCastConsumerImpl videoCastConsumer;
    /**
     * Shared cast manager singleton, fetched in onCreate and again in onResume.
     */
    VideoCastManager mCastManager;
    /**
     * True only between onResume and onPause. The cast callbacks read it before showing any UI or
     * starting an activity.
     */
    boolean isInFront = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: every findViewById and fragment lookup below depends on this layout
        // being set.
        setContentView(R.layout.settings_activity);

        // Setup toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The getSupportActionBar() calls below depend on this toolbar being installed as the
        // action bar.
        setSupportActionBar(toolbar);

        // Setup fields
        layout = (RelativeLayout) findViewById(R.id.settings_layout);

        // Show back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_orange));

        // Give the main container a semi-transparent background
        FragmentManager fm = getSupportFragmentManager();
        // Looked up right after setContentView. It and its view are used below with no null check,
        // so the layout must declare this fragment and its view must already exist.
        Fragment mainContainer = fm.findFragmentById(R.id.main_container);
        mainContainer.getView().setBackgroundColor(getResources().getColor(R.color.vice_white_transparent));

        //If a tablet, move the card slightly down and reduce width
        if(ViewHelper.isTablet(this)){
            // Both sizes are in dp, turned into pixels by ViewHelper.dpToPx. The tablet card is then
            // centred and pushed 35dp down from the top.
            RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(ViewHelper.dpToPx(700,this), ViewHelper.dpToPx(170,this));
            mainLayoutParams.setMargins(0, ViewHelper.dpToPx(35,this), 0, 0);
            // RelativeLayout.TRUE is the value used for rules that take no anchor view.
            mainLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            // Replacing the params discards the size and position the layout file gave the
            // container.
            mainContainer.getView().setLayoutParams(mainLayoutParams);
        }

        //Add keyline shadow
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            mainContainer.getView().setElevation(10);


        // Change color of statusBar for 5.0+
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Opaque dark grey (alpha 255, RGB 61,61,61). setStatusBarColor only has an effect
            // with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set on the line above.
            window.setStatusBarColor(Color.argb(255, 61, 61, 61));
        }
        // Flatten card and toolbar on KitKat and below
        if(android.os.Build.VERSION.SDK_INT<= android.os.Build.VERSION_CODES.KITKAT){

            CardView card = (CardView)findViewById(R.id.card);
            card.setCardElevation(0);
            // Below Lollipop there are no elevation shadows, so a drawn underline background
            // separates the toolbar and brand image instead.
            toolbar.setBackground(getResources().getDrawable(R.drawable.underline_bottom_white_back));
            toolbar.findViewById(R.id.brand_image).setBackground(getResources().getDrawable(R.drawable.underline_bottom_white_back));
        }

        // Start google analytics
        Log.d("ViceNewsGoogleAnalytics", "Settings");
        // The cast requires the app's Application class to be ViceApplication.
        Tracker t = ((ViceApplication) getApplication()).getDefaultTracker();
        t.setScreenName("Settings");
        // One hit per onCreate, so a recreated activity, for example after rotation, reports the
        // screen again.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Setup Chromecast
        mCastManager = VideoCastManager.getInstance();
        miniController = (CustomMiniController) findViewById(R.id.miniController);
        // Registered here and removed in onDestroy, so the singleton does not keep this screen's
        // view after it is gone.
        mCastManager.addMiniController(miniController);

        // Lets the anonymous consumer pass this activity as the Context for the overlay and the
        // Intent.
        final Context activity = this;
        videoCastConsumer = new VideoCastConsumerImpl() {

            @Override
            public void onCastDeviceDetected(final MediaRouter.RouteInfo info) {

                super.onCastDeviceDetected(info);

                // Each detected device triggers an attempt to resume a previous session, whether
                // or not this screen is in front.
                mCastManager.reconnectSessionIfPossible();

                // Show Chromecast overlay
                if(isInFront) {
                    SharedPreferences prefs = getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, Activity.MODE_PRIVATE);
                    // The flag makes the intro a one-time event: once it is true, this class never
                    // shows the overlay again, and nothing here resets it.
                    boolean hasShownCast = prefs.getBoolean("HasShownCastOverlay", false);
                    if (!hasShownCast) {

                        // Show the overlay
                        ViewHelper.showCastIntro(activity, layout);

                        // Set the cast overlay shown = true
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("HasShownCastOverlay", true);
                        // commit writes synchronously, so the flag is stored before a second
                        // detection callback can read it.
                        editor.commit();
                    }
                }
            }

            @Override
            public void onRemoteMediaPlayerStatusUpdated(){
                super.onRemoteMediaPlayerStatusUpdated();
                // Only the idle state clears the stored id; any other player state leaves it in
                // place.
                if(mCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState()==MediaStatus.PLAYER_STATE_IDLE){
                    
                    // Clear castingContentId once playback is idle
                    SharedPreferences prefs = getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Putting null for a key removes it, so later getString(..., null) reads
                    // return null.
                    editor.putString("castingContentId", null);
                    editor.commit();
                }
            }

            @Override
            public void onDisconnected(){
                super.onDisconnected();
                // While the screen is not in front, a disconnect is ignored and the stored id is
                // kept for whichever screen handles it.
                if(isInFront)
                {
                    // Get casting position
                    int castPosition = -1;
                    try {
                        // The manager returns a long; it is narrowed to int for the intent extra.
                        castPosition = (int)mCastManager.getCurrentMediaPosition();
                    } catch (TransientNetworkDisconnectionException e) {

                    } catch (NoConnectionException e) {

                    }

                    // Push activity
                    SharedPreferences prefs = getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, Activity.MODE_PRIVATE);
                    String castingContentId = prefs.getString("castingContentId", null);
                    String castingSection = prefs.getString("castingSection", null);

                    // Clear castingContentId
                    SharedPreferences.Editor editor = prefs.edit();
                    // Cleared before the check below, so a later disconnect cannot push the same
                    // content again, even when this one starts nothing.
                    editor.putString("castingContentId", null);
                    editor.commit();
                    // A stored id with the network up opens the video screen at castPosition. A
                    // stored id while offline is simply dropped, and with no id nothing happens.
                    if(castingContentId!=null &&APIHelper.isInternetAvailable()) {
                        Intent pushIntent = new Intent(activity, VideoContentActivity.class);
                        pushIntent.putExtra("toolbarTitle", castingSection);//Pass toolbar name
                        pushIntent.putExtra("contentType", true);
                        pushIntent.putExtra("contentId", castingContentId);
                        pushIntent.putExtra("castPosition", castPosition);
                        startActivityForResult(pushIntent, 0);
                    }
                }
            }
        };
        mCastManager.addVideoCastConsumer(videoCastConsumer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate.
        mCastManager.removeMiniController(miniController);
        mCastManager.removeVideoCastConsumer(videoCastConsumer);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The cast manager sees every key event first and handles volume keys with a 0.05 volume
        // step. An event it consumes stops here; all others get the default handling.
        if (!mCastManager.onDispatchVolumeKeyEvent(event, .05)) {
            return super.dispatchKeyEvent(event);
        }else
            return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The toolbar's up arrow only finishes this activity, which returns to whatever screen
        // started it.
        if (item.getItemId() == android.R.id.home) {

            finish();

            handled = true;
        } else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the home screen's menu resource, then trims it for this screen.
        getMenuInflater().inflate(R.menu.home, menu);

        // Remove items not used on this screen
        menu.removeItem(R.id.refresh);
        menu.removeItem(R.id.share);
        menu.removeItem(R.id.settings);

        // Set up the cast button
        mCastManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly instead of going through the superclass handling.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCastManager = VideoCastManager.getInstance();
        // Counts this screen as visible cast UI. The decrement in onPause balances it, so the two
        // calls must stay paired.
        mCastManager.incrementUiCounter();
        isInFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCastManager.decrementUiCounter();
        isInFront = false;
    }
}
