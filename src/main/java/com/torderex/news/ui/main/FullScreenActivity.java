/*
 * Shows one image full screen with a share action and cast controls. onCreate reads the image,
 * author, description, article and body-image flag from the launching intent and hands them to
 * FullScreenImageFragment. It also registers a mini controller and a cast consumer with the shared
 * VideoCastManager, and onDestroy removes both. The isInFront flag, set in onResume and cleared in
 * onPause, limits the consumer so that only the visible screen shows the cast intro or hands
 * playback back to VideoContentActivity. Cast state is shared with other screens through the
 * castingContentId and castingSection keys in the global preferences.
 */
package com.torderex.news.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.torderex.news.R;
import com.torderex.news.net.api.responses.content.Model;
import com.torderex.news.preferences.GlobalPreferences;
import com.torderex.news.ui.base.BaseActivity;
import com.torderex.news.ui.gallery.FullScreenImageFragment;
import com.torderex.news.ui.home.ShareHelper;
import com.torderex.news.ui.media.video.chromecastWidgets.CustomMiniController;
import com.torderex.news.util.APIHelper;
import com.torderex.news.util.ViewHelper;

public class FullScreenActivity extends BaseActivity {
    Toolbar toolbar;
    Window window;

    VideoCastManager mCastManager;
    CustomMiniController miniController;
    // Removed in onDestroy, as the cast manager outlives this screen.
    VideoCastConsumerImpl videoCastConsumer;
    /**
     * True only between onResume and onPause, so cast callbacks that arrive while another screen
     * is in front do nothing here.
     */
    boolean isInFront = false;

    /**
     * Read from the intent and may be null, in which case sharing does nothing.
     */
    Model mArticle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.full_screen_activity);

        //initialize default toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));

        //Add color to Status Bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window = getWindow();
            // This flag must be set before setStatusBarColor, or the colour has no effect; the
            // colour is opaque (alpha 255) dark grey.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.argb(255, 61, 61, 61));
        }

        TextView actionBarTitle = (TextView) toolbar.findViewById(R.id.section_title);
        // The shared toolbar layout has a section title, which this screen leaves blank.
        actionBarTitle.setText("");

        //Grab information from the intent
        String author = getIntent().getStringExtra("author");
        String image = getIntent().getStringExtra("image");

        String description = getIntent().getStringExtra("description");

        mArticle = (Model) getIntent().getSerializableExtra("article");

        // Defaults to false when the launching intent has no such extra.
        boolean hasBodyImage = getIntent().getBooleanExtra("body_image", false);

        // The transaction is put on the back stack, but onBackPressed finishes the activity
        // instead, so the back key never pops this entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container,
                FullScreenImageFragment.getInstance(author, description, mArticle, image, hasBodyImage)).addToBackStack(null).commit();

        mCastManager = VideoCastManager.getInstance();

        miniController = (CustomMiniController) findViewById(R.id.miniController);
        mCastManager.addMiniController(miniController);

        // Kept so the anonymous consumer can refer to the activity, since inside it `this` is the
        // consumer.
        final FullScreenActivity activity = this;

        videoCastConsumer = new VideoCastConsumerImpl() {
            @Override
            public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
                super.onCastDeviceDetected(info);

                // Each detected device triggers a reconnect attempt, whether or not this screen is
                // in front.
                mCastManager.reconnectSessionIfPossible();

                if (isInFront) {

                    SharedPreferences preferences = getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, MODE_PRIVATE);
                    boolean hasShownCast = preferences.getBoolean("HasShownCastOverlay", false);

                    // The flag is written right after the intro is shown, so the intro appears at
                    // most once while the preference is kept.
                    if (!hasShownCast) {

                        Log.d("FullScreenActivity", "showCastIntro");

                        // The first time send user through the cast intro
                        ViewHelper.showCastIntro(activity, (FrameLayout) findViewById(R.id.full_screen_layout));

                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("HasShownCastOverlay", true);
                        // commit writes synchronously, so the flag is already stored if another
                        // detection event follows.
                        editor.commit();
                    }
                }
            }

            @Override
            public void onRemoteMediaPlayerStatusUpdated() {
                super.onRemoteMediaPlayerStatusUpdated();

                // When the remote player goes idle, the content id is cleared so that a later
                // disconnect does not restart finished content locally.
                if (mCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
                    SharedPreferences preferences = getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("castingContentId", null);
                    editor.commit();
                }
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();

                if (isInFront) {
                    // Take video position from the cast manager
                    int position = -1;
                    try {
                        // If the connection is already gone, the position stays at -1 and is
                        // passed on as castPosition.
                        position = (int) mCastManager.getCurrentMediaPosition();
                    } catch (TransientNetworkDisconnectionException ignored) {
                    } catch (NoConnectionException ignored) {
                    }

                    // Take content id and section from preferences
                    SharedPreferences preferences = getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, MODE_PRIVATE);
                    String contentId = preferences.getString("castingContentId", null);
                    String section = preferences.getString("castingSection", null);

                    // Reset content id so restart will not be called again
                    SharedPreferences.Editor editor = preferences.edit();
                    // Cleared before the check below, so a repeated disconnect callback finds null
                    // and launches nothing.
                    editor.putString("castingContentId", null);
                    editor.commit();

                    // If there is no video casting or Internet is not available don't start a new activity
                    if (contentId != null && APIHelper.isInternetAvailable()) {
                        // Start a new VideoContentActivity to resume playback locally
                        Intent intent = new Intent(activity, VideoContentActivity.class);
                        intent.putExtra("toolbarTitle", section);
                        // contentType is sent as the boolean true and contentId as the stored
                        // string; section may be null if it was never saved.
                        intent.putExtra("contentType", true);
                        intent.putExtra("contentId", contentId);
                        intent.putExtra("castPosition", position);
                        // Take care to finish this activity
                        startActivityForResult(intent, 0);
                        // Finishing right after the launch keeps this screen from staying under
                        // the resumed video.
                        finish();
                    }
                }
            }
        };

        mCastManager.addVideoCastConsumer(videoCastConsumer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
        // The singleton is fetched again on each resume. The increment must stay balanced with the
        // decrement in onPause so the manager's count of visible screens stays correct.
        mCastManager = VideoCastManager.getInstance();
        mCastManager.incrementUiCounter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInFront = false;
        mCastManager.decrementUiCounter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCastManager.removeMiniController(miniController);
        mCastManager.removeVideoCastConsumer(videoCastConsumer);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // If the cast manager consumes a volume key, it changes remote volume in steps of 0.05;
        // any other event goes through normal dispatch.
        return mCastManager.onDispatchVolumeKeyEvent(event, 0.05) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);

        // The home menu is reused, so refresh and settings are removed and share gets a white icon
        // to suit the dark toolbar.
        menu.removeItem(R.id.refresh);
        menu.removeItem(R.id.settings);

        menu.findItem(R.id.share).setIcon(R.drawable.ic_share_white_24dp);

        // Sets up the chromecast icon
        mCastManager.addMediaRouterButton(menu, R.id.media_route_menu_item);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the activity, just like the back key.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        // Share does not return here and falls through to the superclass handling.
        if (item.getItemId() == R.id.share) {
            onShareClicked();
        }

        return super.onOptionsItemSelected(item);
    }

    public void onShareClicked() {
        // With no article from the intent there is no title, tweet or url to share, so the tap is
        // ignored.
        if (mArticle != null) {
            ShareHelper.callShareChooser(this,
                    mArticle.title(),
                    mArticle.suggestedTweet(),
                    mArticle.url());
        }
    }

    @Override
    public void onBackPressed() {
        // Calling finish instead of super closes the activity directly and skips popping the
        // fragment transaction added in onCreate, which would leave the container empty.
        finish();
    }
}
