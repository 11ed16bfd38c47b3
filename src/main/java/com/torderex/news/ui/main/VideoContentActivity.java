/*
 * Sets up the toolbar, the Ooyala player and the cast callbacks in onCreate, then fills in the
 * text and starts playback in success(Model). That call comes at once when the intent carries a
 * model, or later through the loader callback success(Serializable, boolean), which moves to the
 * UI thread. On failure a dialog is shown, and its retry reloads by mContentId. Global preferences
 * hold the shared cast state: castingContentId is written while a device is connected, and it is
 * cleared when the device goes idle or when this screen takes playback back on disconnect.
 * mInFront lets the cast callbacks act only while the screen is visible.
 */
package com.torderex.news.ui.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;
import com.ooyala.android.PlayerDomain;
import com.ralvofen.cream.loaders.single.SingleLoaderCallback;
import com.ralvofen.cream.strategies.CachePreferred;
import com.torderex.news.R;
import com.torderex.news.cache.loaders.VideoLoader;
import com.torderex.news.net.api.responses.content.Model;
import com.torderex.news.preferences.GlobalPreferences;
import com.torderex.news.ui.base.BaseActivity;
import com.torderex.news.ui.home.ShareHelper;
import com.torderex.news.ui.media.video.chromecastWidgets.CustomMiniController;
import com.torderex.news.ui.media.video.ooyalaControls.ViceNewsOptimizedOoyalaPlayerLayoutController;
import com.torderex.news.util.AlertDialogManager;
import com.torderex.news.util.ViewHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;

/**
 * Plays one video, given as contentModel or loaded by contentId, from castPosition (ms) when one
 * is given. While a cast device is connected, the video is remembered as castingContentId and
 * castingSection, so that a disconnect can resume it here.
 */
public class VideoContentActivity extends BaseActivity implements SingleLoaderCallback {

    public static final String OOYALA_PCODE = "YOUR_OOYALA_PCODE";
    public static final String OOYALA_DOMAIN = "http://news.example";
    /**
     * Shared by all instances. SimpleDateFormat is not thread-safe, but here it is only used in
     * success(Model), which runs on the UI thread.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMMM dd, yyyy | hh:mm aa");

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private FrameLayout mLayout;
    private OoyalaPlayer mPlayer;
    private CustomMiniController mMiniController;
    private VideoCastConsumerImpl mCastConsumer;
    private VideoCastManager mCastManager;
    private Model mVideo;
    private String mContentId;
    /**
     * Start position in ms from the intent's castPosition. It is -1 when the extra is absent, and
     * success(Model) then skips the seek.
     */
    private int mCastPosition;
    /**
     * True between onResume and onPause. The cast callbacks check it, so the intro overlay and the
     * resume on disconnect only happen while this screen is visible.
     */
    private boolean mInFront;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_content_layout);
        mContentId = getIntent().getStringExtra("contentId");
        mCastPosition = getIntent().getIntExtra("castPosition", -1);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The up arrow is handled in onOptionsItemSelected, which finishes this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_orange));
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(getIntent().getStringExtra("toolbarTitle"));
        mLayout = (FrameLayout) findViewById(R.id.video_frame_layout);

        mPlayer = new OoyalaPlayer(OOYALA_PCODE, new PlayerDomain(OOYALA_DOMAIN));
        // The controller is given the layout, the player and this activity at construction; no
        // reference to it is kept here.
        new ViceNewsOptimizedOoyalaPlayerLayoutController((OoyalaPlayerLayout) findViewById(R.id.player_layout),
                mPlayer, this);

        // The manager is one shared instance, so the mini controller and the consumer added here
        // must be removed in onDestroy; otherwise it keeps calling into a dead activity.
        mCastManager = VideoCastManager.getInstance();
        mMiniController = (CustomMiniController) findViewById(R.id.miniController);
        mCastManager.addMiniController(mMiniController);
        mCastConsumer = new VideoCastConsumerImpl() {
            @Override
            public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
                super.onCastDeviceDetected(info);
                mCastManager.reconnectSessionIfPossible();
                SharedPreferences preferences = getGlobalPreferences();
                // The overlay is shown at most once while the flag stays in global preferences,
                // and only when this screen is in front. The flag is set right after showing it.
                if (mInFront && !preferences.getBoolean("HasShownCastOverlay", false)) {
                    ViewHelper.showCastIntro(VideoContentActivity.this, mLayout);
                    preferences.edit().putBoolean("HasShownCastOverlay", true).commit();
                }
            }

            @Override
            public void onConnected() {
                super.onConnected();
                // Covers the case where the video loaded before the device connected;
                // success(Model) covers the case where the device connected first.
                rememberCastingVideo();
            }

            @Override
            public void onRemoteMediaPlayerStatusUpdated() {
                super.onRemoteMediaPlayerStatusUpdated();
                // An idle device player has stopped or finished, so the id is cleared;
                // onDisconnected then sees null and does not resume here.
                if (mCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
                    getGlobalPreferences().edit().putString("castingContentId", null).commit();
                }
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();
                // Resumes only if this screen is visible and the device was still casting a video
                // when the connection ended.
                if (mInFront && getGlobalPreferences().getString("castingContentId", null) != null) {
                    // Go on playing here from where the device was
                    try {
                        // If the device position can't be read, the exception is dropped and play
                        // continues from the local player's own position.
                        mPlayer.seek((int) mCastManager.getCurrentMediaPosition());
                    } catch (TransientNetworkDisconnectionException | NoConnectionException ignored) {
                    }
                    // Cleared before play, so a later disconnect doesn't seek again.
                    getGlobalPreferences().edit().putString("castingContentId", null).commit();
                    mPlayer.play();
                }
            }
        };
        mCastManager.addVideoCastConsumer(mCastConsumer);

        // A passed model wins over contentId. If neither extra is present, nothing loads and the
        // text and player stay empty.
        Model contentModel = (Model) getIntent().getSerializableExtra("contentModel");
        if (contentModel != null) {
            success(contentModel);
        } else if (mContentId != null) {
            loadVideoFromID(mContentId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInFront = true;
        // Tells the cast manager that a cast-aware screen is visible. It must be paired with the
        // decrement in onPause, or the count drifts.
        mCastManager.incrementUiCounter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mInFront = false;
        mCastManager.decrementUiCounter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCastManager.removeMiniController(mMiniController);
        mCastManager.removeVideoCastConsumer(mCastConsumer);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The cast manager gets the first chance at the key, with a volume step of 0.05, for a
        // connected device. When it doesn't take the event, normal key handling runs.
        return mCastManager.onDispatchVolumeKeyEvent(event, 0.05) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // Reuses the shared home menu: settings and refresh are dropped, and share, hidden there,
        // is made visible.
        menu.removeItem(R.id.settings);
        menu.removeItem(R.id.refresh);
        menu.findItem(R.id.share).setVisible(true);
        mCastManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.share) {
            // Before a video has loaded, share does nothing, but the click is still reported as
            // handled.
            if (mVideo != null) {
                ShareHelper.callShareChooser(this, mVideo.title(), mVideo.suggestedTweet(), mVideo.url());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Also stored as castingSection by rememberCastingVideo.
     */
    public String getToolbarTitle() {
        return mToolbarTitle.getText().toString();
    }

    public void setupToolbarForInlineChange() {
        mToolbar.setVisibility(View.VISIBLE);
    }

    public void setupToolbarForFullscreenChange() {
        mToolbar.setVisibility(View.GONE);
    }

    /**
     * Title and description are HTML. Description and date are optional and leave their views
     * unchanged when null. The embed code is set before the seek and play, which act on it.
     */
    private void success(Model video) {
        mVideo = video;
        ((TextView) findViewById(R.id.title)).setText(Html.fromHtml(video.title()));
        if (video.description() != null) {
            ((TextView) findViewById(R.id.description)).setText(Html.fromHtml(video.description()));
        }
        if (video.publishedDate() != null) {
            ((TextView) findViewById(R.id.date)).setText(DATE_FORMAT.format(video.publishedDate()));
        }

        mPlayer.setEmbedCode(video.third_party_video_id);
        if (mCastPosition >= 0) {
            mPlayer.seek(mCastPosition);
        }
        mPlayer.play();

        // When a device is already connected, onConnected has passed before mVideo existed, so the
        // video is recorded here.
        if (mCastManager.isConnected()) {
            rememberCastingVideo();
        }
    }

    private void rememberCastingVideo() {
        // Does nothing until a video has loaded, which is why success(Model) calls it again once
        // connected.
        if (mVideo != null) {
            getGlobalPreferences().edit()
                    .putString("castingContentId", mVideo.id())
                    .putString("castingSection", getToolbarTitle())
                    .commit();
        }
    }

    private SharedPreferences getGlobalPreferences() {
        return getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, Context.MODE_PRIVATE);
    }

    private void loadVideoFromID(String id) {
        // Results come back through success(Serializable, boolean) and failure on this activity.
        new VideoLoader(getApplicationContext(), new CachePreferred<String>(this)).loadSelf(id, this);
    }

    @Override
    public void success(Serializable content, boolean fromCache) {
        // Assumes the loader returns a Model. runOnUiThread runs the update at once when already
        // on the UI thread and posts it otherwise, since it touches views.
        final Model video = (Model) content;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                success(video);
            }
        });
    }

    @Override
    public void failure(Exception error) {
        AlertDialogManager.getInternetIssuesDialog(this, new AlertDialogManager.RetryHandler() {
            @Override
            public void retry() {
                // A retry repeats the load with the same id, so a repeated failure shows the
                // dialog again.
                loadVideoFromID(mContentId);
            }
        }).show();
    }

    @Override
    public void always() {
    }
}
