/*
 * Drives one ExoPlayer instance for a video screen, joining HLS or DASH content with IMA ad
 * insertion, subtitle selection, playback analytics and concurrency-session checks. The
 * constructor's init builds the player, the adaptive track selector and the data source factories.
 * preparePlayer then attaches a new CustomPlayerView, builds the content source and an
 * ImaAdsLoader, prepares the player with or without ads, and resets the per-video flags. After
 * that, adEventListener and eventListener turn ad and player callbacks into PlayerListener calls,
 * EventBus AnalyticsEvents and HeartbeatEventObject notifications to Observable subscribers, while
 * a one-second Handler loop reports quartile progress. Control-view buttons arrive through
 * ControlsListener, and the expected order is preparePlayer, then events, then release.
 */
package com.torderex.sharedcode.utils.Exoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.adobe.mobile.Analytics;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.torderex.sharedcode.R;
import com.torderex.sharedcode.adobemetrics.AdobeMetricsVideoPlayerMixin;
import com.torderex.sharedcode.adobemetrics.AppMeasurementHelper;
import com.torderex.sharedcode.adobemetrics.HeartbeatAnalyticsProvider;
import com.torderex.sharedcode.adobemetrics.HeartbeatEventObject;
import com.torderex.sharedcode.database.models.Video;
import com.torderex.sharedcode.utils.EventBus.AnalyticsEvent;
import com.torderex.sharedcode.utils.EventBus.WakelockEvent;
import com.torderex.sharedcode.utils.ViewHelper;
import com.torderex.sharedcode.utils.analytics.AnalyticsManager;
import com.torderex.sharedcode.utils.auth.ap.concurrency.ConcurrencyManager;
import com.torderex.sharedcode.utils.auth.ap.concurrency.ConcurrencyUtil;
import com.torderex.sharedcode.utils.auth.ap.delegates.AdobePassDelegate;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;

import timber.log.Timber;

/**
 * Observers only ever receive HeartbeatEventObject instances, because the notifyObservers override
 * drops anything else. The ControlsListener methods are how the custom control view reports button
 * presses back here.
 */
public class PlayerManager extends Observable implements AdobeMetricsVideoPlayerMixin, CustomPlayerControlView.ControlsListener {

    /**
     * Values for the type argument of preparePlayer, which createMediaSource maps to a DASH or HLS
     * source. Any other value makes createMediaSource throw IllegalStateException.
     */
    public static final int TYPE_HLS = 1;
    public static final int TYPE_DASH = 2;

    /**
     * Passed as the application name to Util.getUserAgent when building the media data source
     * factory, so segment requests carry this name plus the library's version details.
     */
    public static final String USER_AGENT = getUserAgent();

    private SimpleExoPlayer player;
    private String playUrl;
    private DefaultTrackSelector trackSelector;
    private TrackSelectionHelper trackSelectionHelper;
    /**
     * Compared by reference in onTracksChanged, so caption availability is recomputed only when
     * the player hands over a different TrackGroupArray object.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    /**
     * The media factory reports transfers to bandwidthMeter and so feeds adaptive bitrate
     * selection. The manifest factory has no listener, so manifest downloads do not affect the
     * estimate.
     */
    private DataSource.Factory mediaDataSourceFactory;
    private DataSource.Factory manifestDataSourceFactory;
    /**
     * Weak references keep the activity and frame collectable. release sets both fields to null,
     * which is why getActivity and getApplicationContext check for null first.
     */
    WeakReference<Activity> activity;
    WeakReference<FrameLayout> videoFrame;
    /**
     * Set by the full preparePlayer. Several player callbacks call it without a null check, so a
     * non-null listener is a precondition once playback events start arriving.
     */
    private PlayerListener playerListener;
    private Player.EventListener contentEventListener;
    private HeartbeatAnalyticsProvider heartbeatAnalyticsProvider;
    /**
     * Highest quartile already reported for the current pass: 0, 25, 50 or 75. It is reset to 0 on
     * a seek and when playback ends, so quartiles can be reported again.
     */
    private int trackingPercent;
    /**
     * When true, handleClosedCaptionsButtonVisibility re-enables the subtitle track whose native
     * display language matches currentTrackLanguage each time tracks change.
     */
    public boolean captionsEnabled = false;
    /**
     * Either "off" or the lower-cased native display name of the chosen language, as taken from
     * the dialog's radio text. The dialog pre-checks the row whose lower-cased text equals it.
     */
    private String currentTrackLanguage = "off";
    /**
     * One meter shared by the adaptive track selection factory and the media data source factory.
     * It is cast to TransferListener so downloads update the estimate that selection reads.
     */
    private BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    public String playType = "auto";

    /**
     * Both are refilled by handleClosedCaptionsButtonVisibility. The dialog lists this array in
     * order, so dialog row x shows entry x-1 and row 0 is "Off".
     */
    private int subtitlesRendererIndex = -1;
    private List<SubtitleTrackInfo> subtitleTrackInfoArray = new ArrayList<>();

    private boolean isLiveStream = false;
    /**
     * Gates the one-second polling loop: the loop reposts itself only while this is true, so
     * setting it false ends the loop at its next tick.
     */
    private boolean shouldTrackPosition = false;
    /**
     * Set by preparePlayer and cleared once content (not an ad) first reaches READY or a pre-roll
     * pod finishes. This makes the "video_load" heartbeat and the 3-second view fire once per
     * video.
     */
    private boolean isFirstTimePlaying = false;
    /**
     * Makes onContentEnded run once per prepared video even if STATE_ENDED is reported repeatedly.
     */
    private boolean trackedVideoComplete = false;
    private PlayerManager.AdPosition currentAdTypePlaying;
    /**
     * Blocks a second autoplay request from repeated ENDED states. It is cleared by preparePlayer
     * or by setIsAutoPlayingNow.
     */
    private boolean isAutoPlayingNow = false;
    private boolean shouldAutoPlayNextVideo = false;
    /**
     * True from an ad's STARTED event to its COMPLETED event. While it is true, an ad-insertion
     * discontinuity does not trigger onContentStart.
     */
    private boolean adPlayed = false;
    /**
     * Set by release and read by preparePlayer, which then discards the player and calls init
     * again.
     */
    private boolean playerReleased = false;

    private ImaAdsLoader imaAdsLoader;
    private CustomPlayerView customPlayerView;
    private Ad currentAd;
    private Video currentVideo;
    Typeface typeface;
    boolean controllerHideDuringAds;
    /**
     * -1 until preparePlayer copies video.duration. The ad listener compares it with the content
     * position in seconds to tell mid-rolls from post-rolls.
     */
    private long contentDuration = -1;
    /**
     * Wall-clock time of the last onContentStart sent from the READY state. It starts at 0, so the
     * first READY with content always passes the 1000 ms spacing check.
     */
    private long trackedContentTimeMillis = 0;
    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * the manager. The polling loop therefore runs on that thread.
     */
    private Handler positionHandler = new Handler();
    /**
     * Tag of the last dialog row chosen. Clicking the row with the same index again only dismisses
     * the dialog.
     */
    private Pair<Integer, SubtitleTrackInfo> currentSubtitleTrackInfoTagPair;
    /**
     * Makes the first-READY work happen once per prepare: showing the base view, posting "Video
     * Play" and calling onReadyToPlay.
     */
    private boolean playerStartedPlaying = false;
    /**
     * True after onPlay asked ConcurrencyManager for a session instead of playing. A user pause
     * that terminates the session sets it back to false.
     */
    public boolean createdCMSession = false;
    /**
     * Ad time seen at the previous AD_PROGRESS event. -1 means there is none yet.
     */
    float previousAdProgressTime = -1;

    /**
     * Chosen in the STARTED ad event from the ad group index, the ad's place in its pod and the
     * content position.
     */
    public enum AdPosition {
        PREROLL, MIDROLL, POSTROLL
    }


    /**
     * Applied to both DASH and HLS sources by createMediaSource. Together, the two overrides retry
     * HTTP failures every 5 seconds with no practical limit, while any other IOException fails at
     * once.
     */
    public class CustomLoadErrorHandlingPolicy extends DefaultLoadErrorHandlingPolicy {

        public CustomLoadErrorHandlingPolicy() {}


        @Override
        public long getRetryDelayMsFor(int dataType, long loadErrorDurationMs, IOException exception, int errorCount) {
            // HttpDataSourceException also covers bad HTTP response codes, since
            // InvalidResponseCodeException extends it. Those failures wait a fixed 5000 ms before
            // each retry.
            if (exception instanceof HttpDataSource.HttpDataSourceException) {
                return 5000;
            }

            // Returning C.TIME_UNSET from getRetryDelayMsFor marks
            // the error as not retryable, so only HTTP data source failures are retried and any
            // other IOException ends the load.
            return C.TIME_UNSET;
        }


        @Override
        public int getMinimumLoadableRetryCount(int dataType) {
            // Raising the minimum retry count to Integer.MAX_VALUE stops the loader from surfacing
            // a retryable HTTP error as a playback error after the library's usual small count.
            return Integer.MAX_VALUE;
        }
    }



    /**
     * The player is built at once through init, so activity must be non-null here. autoPlay only
     * controls whether the ENDED state asks the listener for the next video.
     */
    public PlayerManager(Activity activity, FrameLayout videoFrame, Typeface typeface,
                         boolean controllerHideDuringAds, boolean isLiveStream, boolean autoPlay) {
        this.activity = new WeakReference<Activity>(activity);
        this.videoFrame = new WeakReference<FrameLayout>(videoFrame);
        this.typeface = typeface;
        this.controllerHideDuringAds = controllerHideDuringAds;
        this.isLiveStream = isLiveStream;
        shouldAutoPlayNextVideo = autoPlay;
        init();
    }

    /**
     * Builds everything only when player is null. preparePlayer sets player to null after a
     * release to force a rebuild. Because init runs from the constructor body, the field
     * initializers (eventListener, adEventListener, the timeouts) are already set when it reads
     * them.
     */
    private void init() {
        Timber.d("init");
        if (player == null) {

            lastSeenTrackGroupArray = null;
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            trackSelectionHelper = new TrackSelectionHelper(trackSelector);

            // Manifest requests use their own agent string and no transfer listener, so manifest
            // fetches never move the bandwidth estimate.
            manifestDataSourceFactory = new DefaultDataSourceFactory(activity.get(), Util.getUserAgent(activity.get(), "VICE News"));

            mediaDataSourceFactory = new DefaultDataSourceFactory(
                    activity.get(),
                    Util.getUserAgent(activity.get(), USER_AGENT),
                    (TransferListener) bandwidthMeter);

            // No DRM session manager is given, and extension renderers are off, so only the
            // library's built-in renderers are used.
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity.get(), null,
                    DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);

            // Built on the application context that getApplicationContext returns, so the player
            // does not hold the activity itself.
            player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), renderersFactory, trackSelector);
            // Nothing plays until the controller or playVideo asks for it, which also keeps
            // preparation separate from starting playback.
            player.setPlayWhenReady(false);

            // The provider receives this manager as its AdobeMetricsVideoPlayerMixin, and it is
            // destroyed and set to null by release.
            heartbeatAnalyticsProvider = new HeartbeatAnalyticsProvider(this);
            // The internal listener is attached once per player build. The external content
            // listener is attached separately through addListener.
            getPlayer().addListener(eventListener);
        }
    }

    public Video getCurrentVideo() {
        return currentVideo;
    }

    /**
     * Only one external listener is remembered. A second call attaches the new one and replaces
     * the stored reference, so removeListener then detaches only the latest one.
     */
    public void addListener(Player.EventListener eventListener) {
        this.contentEventListener = eventListener;
        if (player != null && eventListener != null) {
            player.addListener(eventListener);
        }
    }

    public void removeListener() {
        if (player != null && contentEventListener != null) {
            player.removeListener(contentEventListener);
        }
    }

    /**
     * Prepares the given source as it is: no ads loader, no player view and no reset of the
     * per-video flags or listener.
     */
    public void preparePlayer(MediaSource mediaSource) {
        if (player != null) {
            player.prepare(mediaSource);
        }
    }

    /**
     * Needs a non-null player, which init guarantees after construction. It rebuilds a released
     * player, records the video and listener, creates a fresh view and ads loader for each call,
     * and then prepares the player. shouldAddAdsLoader picks the ad-wrapped source or the bare
     * content source.
     */
    public void preparePlayer(Video video, String playUrl, String adMsUrl, boolean shouldAddAdsLoader, int type,
                              PlayerListener pListener) {

        if (player != null) {
            if (isPlayerReleased()) {
                player = null;
                init();
            }
            this.currentVideo = video;
            this.playUrl = playUrl;
            // Marks the Observable changed. The notifyObservers override also sets this flag
            // before each heartbeat event.
            setChanged();
            // Used by the ad listener: a pod that starts before this content position, in seconds,
            // counts as a mid-roll.
            contentDuration = video.duration;
            playerListener = pListener;

            // A new view is built on every prepare, placed in the stored frame and bound to the
            // shared player.
            customPlayerView = new CustomPlayerView(activity.get(), pListener, this, videoFrame.get(), typeface,
                    controllerHideDuringAds, isLiveStream);
            customPlayerView.setPlayer(player);

            // Create the MediaSource corresponding to the content uri.
            MediaSource contentMediaSource = createMediaSource(Uri.parse(playUrl), type);

            ImaSdkSettings settings = ImaSdkFactory.getInstance().createImaSdkSettings();
            // The ad tag URL is parsed into the request. The timeouts are the instance constants
            // at the end of the class (15 s for ad media, 3 s for VAST), and every ad event goes
            // to adEventListener.
            imaAdsLoader = new ImaAdsLoader.Builder(activity.get())
                    .setAdEventListener(adEventListener)
                    .setMediaLoadTimeoutMs(MEDIA_LOAD_TIMEOUT_MS)
                    .setVastLoadTimeoutMs(VAST_LOAD_TIMEOUT_MS)
                    .setImaSdkSettings(settings)
                    .buildForAdTag(Uri.parse(adMsUrl));
            // ImaAdsLoader needs its player set before the player is prepared with a source that
            // uses the loader, so this must stay ahead of the prepare call below.
            imaAdsLoader.setPlayer(player);

            // Only logs the error code number, message and type. Playback is not changed here.
            imaAdsLoader.getAdsLoader().addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent adErrorEvent) {
                    Timber.d("AdErrorEvent - onAdError");
                    Timber.d("AdErrorEvent - onAdError getErrorCodeNumber(): " + adErrorEvent.getError().getErrorCodeNumber());
                    Timber.d("AdErrorEvent - onAdError getMessage(): " + adErrorEvent.getError().getMessage());
                    Timber.d("AdErrorEvent - onAdError getErrorType(): " + adErrorEvent.getError().getErrorType());
                }
            });

            imaAdsLoader.getAdsLoader().addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
                @Override
                public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                }
            });

            // Compose the content media source into a new AdsMediaSource with both ads and content.
            MediaSource mediaSourceWithAds = new AdsMediaSource(contentMediaSource, mediaDataSourceFactory, imaAdsLoader, customPlayerView);
            // The ad-wrapped source is always built, with customPlayerView as the container for
            // the ad overlay, but it is used only when shouldAddAdsLoader is true.
            player.prepare(shouldAddAdsLoader ? mediaSourceWithAds : contentMediaSource);

            // The flags are reset after prepare is called but before the looper delivers the new
            // source's state changes, so the listeners see fresh per-video values.
            isFirstTimePlaying = true;
            playerStartedPlaying = false;
            trackedVideoComplete = false;
            isAutoPlayingNow = false;
        }
    }

    /**
     * Does anything only when isContent is true, which the COMPLETED handling sets only after the
     * last ad of a pre-roll pod. It then schedules the 3-second view, sends the "video_load"
     * heartbeat, clears isFirstTimePlaying and announces content start.
     */
    private void handleAdComplete(boolean isPreroll, boolean isContent) {
        Timber.d("onAdEvent - COMPLETED - handle adEnded()");
        if (isContent) {
            // Nothing cancels this post, so the 3-second view is tracked 3000 ms later whatever
            // playback does in the meantime.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Analytics.trackAction("3 seconds video view", null);
                EventBus.getDefault().post(new AnalyticsEvent("3 Second Video View", "playback", null));
            }, 3000);
            notifyObservers(new HeartbeatEventObject(currentVideo, "video_load"));
            // Clearing the flag here stops the next READY state from sending a second "video_load"
            // for the same video.
            isFirstTimePlaying = false;
            onContentStart();
        }
    }

    /**
     * Runs for every IMA ad event. isContent and isPreroll only matter in the COMPLETED branch,
     * and the position is read fresh on each event.
     */
    private final AdEvent.AdEventListener adEventListener = event -> {

        Timber.d("onAdEvent - AdEvent: " + event.getType());

        boolean isContent = true;
        boolean isPreroll = false;

        final long contentduration = getContentDuration();
        // Milliseconds are turned into whole seconds to match contentDuration. For example, 90500
        // ms becomes 90.
        final long currentPlayerPosition = getPlayer().getContentPosition() / 1000;

        switch (event.getType()) {
            case LOADED:
                Timber.d("onAdEvent - LOADED");
                break;
            case AD_PROGRESS:
                // An ad whose progress has not moved since the last update is reported as a load error.
                if (imaAdsLoader.getAdProgress().getCurrentTime() == previousAdProgressTime) {
                    AdErrorEvent stalledAdError = new AdErrorEvent() {
                        @Override
                        public AdError getError() {
                            return new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.UNKNOWN_ERROR, "");
                        }

                        @Override
                        public Object getUserRequestContext() {
                            return null;
                        }
                    };
                    previousAdProgressTime = -1;
                    imaAdsLoader.onAdError(stalledAdError);
                }
                // The time is recorded for the next progress event to compare against.
                previousAdProgressTime = imaAdsLoader.getAdProgress().getCurrentTime();
                break;
            case CLICKED:
                Timber.d("onAdEvent - CLICKED");
                if (playerListener != null) {
                    playerListener.onAdClicked();
                }
                EventBus.getDefault().post(new AnalyticsEvent("Ad Click", "playback", null));
                break;
            case ALL_ADS_COMPLETED:
                Timber.d("onAdEvent - ALL_ADS_COMPLETED");
                break;
            case TAPPED:
                break;
            case ICON_TAPPED:
                break;
            case LOG:
                Timber.d("onAdEvent - LOG");
                Map<String, String> adData = event.getAdData();

                String str = "AdEvent: " + adData;

                // LOG events with error code 402 or 403 call handleAdComplete with isContent false
                // unless a pre-roll is playing.
                if (adData.get("errorCode").equals("402") || adData.get("errorCode").equals("403")) {
                    Timber.d("onAdEvent - LOG: ERROR: " + adData.get("errorCode").equals("402"));
                    if (currentAdTypePlaying != AdPosition.PREROLL) {
                        handleAdComplete(true, false);
                    }
                }

                Timber.d("onAdEvent - LOG - " + str);
                break;
            case PAUSED:
                break;
            case RESUMED:
                break;
            case SKIPPED:
                break;
            case STARTED:
                Timber.d("onAdEvent - STARTED");
                Timber.d("onAdEvent - STARTED - currentPlayerPosition: " + currentPlayerPosition);
                Timber.d("onAdEvent - STARTED - contentDuration: " + contentduration);
                // The view's streaming tag is told an ad is playing before the ad is classified.
                // COMPLETED stops the same tag.
                getPlayerView().getMyStreamingTag().playVideoAdvertisement(null);
                // Only the first ad of a pod (ad position 1) sets the ad type, and later ads in
                // that pod keep it. In group 0 at content position 0 the ad is a PREROLL.
                // Otherwise, a position below the duration with a pod index other than -1 is a
                // MIDROLL, and anything else is a POSTROLL. For example, with duration 600:
                // position 300 and pod index 1 gives MIDROLL, while position 600 or pod index -1
                // gives POSTROLL.
                if (player.getCurrentAdGroupIndex() == 0) {
                    if (event.getAd().getAdPodInfo().getAdPosition() == 1) {
                        if (currentPlayerPosition == 0) {
                            Timber.d("onAdEvent - STARTED - playing PRE-ROLL - 1");
                            currentAdTypePlaying = AdPosition.PREROLL;
                        } else if ((currentPlayerPosition < contentduration && event.getAd().getAdPodInfo().getPodIndex() != -1)) {
                            Timber.d("onAdEvent - STARTED - playing MID-ROLL - 1");
                            currentAdTypePlaying = AdPosition.MIDROLL;
                        } else {
                            Timber.d("onAdEvent - STARTED - playing POST-ROLL - 1");
                            currentAdTypePlaying = AdPosition.POSTROLL;
                        }
                    }
                } else {
                    // In any later ad group the content has already started, so only MIDROLL or
                    // POSTROLL is possible, chosen by the same test.
                    if (event.getAd().getAdPodInfo().getAdPosition() == 1) {
                        if (currentPlayerPosition < contentduration && event.getAd().getAdPodInfo().getPodIndex() != -1) {
                            Timber.d("onAdEvent - STARTED - playing MID-ROLL - 2");
                            currentAdTypePlaying = AdPosition.MIDROLL;
                        } else {
                            Timber.d("onAdEvent - STARTED - playing POST-ROLL - 2");
                            currentAdTypePlaying = AdPosition.POSTROLL;
                        }
                    }
                }
                // Set before onAdStart so that an ad-insertion discontinuity arriving meanwhile
                // does not announce content start.
                adPlayed = true;
                onAdStart(currentAdTypePlaying, event.getAd());
                break;
            case COMPLETED:
                Timber.d("onAdEvent - COMPLETED");

                getPlayerView().getMyStreamingTag().stop();
                if (adPlayed) adPlayed = false;

                // onAdEnded runs for every single ad, while the pod-level handling below runs only
                // for the pod's last ad.
                onAdEnded(currentAdTypePlaying, event.getAd());

                // Stays null if no STARTED event classified an ad, for example when the first ad
                // of a pod never started.
                if (currentAdTypePlaying != null) {
                    // if this is the last ad in a pod...
                    if (event.getAd().getAdPodInfo().getAdPosition() == event.getAd().getAdPodInfo().getTotalAds()) {
                        // handle which ad has ended
                        switch (currentAdTypePlaying) {
                            case PREROLL:
                                Timber.d("onAdEvent - COMPLETED - PRE-ROLL");
                                isContent = true;
                                isPreroll = true;
                                break;
                            case MIDROLL:
                                Timber.d("onAdEvent - COMPLETED - MID-ROLL");
                                isContent = false;
                                isPreroll = true;
                                break;
                            case POSTROLL:
                                Timber.d("onAdEvent - COMPLETED - POST-ROLL");
                                isContent = false;
                                isPreroll = false;
                                break;
                            default:
                                isContent = false;
                                break;
                        }
                        handleAdComplete(isPreroll, isContent);
                    }
                }
                break;
        }
    };

    /**
     * The ad and its type are stored, the listener and EventBus are told, and an "ad_start"
     * heartbeat is sent with the current playback position in milliseconds.
     */
    private void onAdStart(AdPosition adType, Ad ad) {
        currentAd = ad;
        currentAdTypePlaying = adType;
        if (playerListener != null) {
            playerListener.onAdStarted();
        }
        EventBus.getDefault().post(new AnalyticsEvent("Ad Start", "playback", null));
        notifyObservers(new HeartbeatEventObject(currentVideo, ad, getPlayer().getCurrentPosition(), "ad_start"));
    }

    /**
     * Returns early once no player exists. Otherwise it informs the listener and analytics and
     * sends an "ad_complete" heartbeat for the current video.
     */
    private void onAdEnded(AdPosition adType, Ad ad) {
        if (getPlayer() == null) {
            return;
        }
        if (playerListener != null) {
            playerListener.onAdEnded();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("currentVideo", currentVideo);
        params.put("adType", adType);
        params.put("currentPlayerPosition", getPlayer().getContentPosition());
        params.put("ad", ad);

        EventBus.getDefault().post(new AnalyticsEvent("Ad Complete", "playback", null));
        previousAdHeadPosition = -1;
        notifyObservers(new HeartbeatEventObject(currentVideo, "ad_complete"));
    }

    /**
     * Called after a pre-roll pod ends, from READY (at most once per second) and on ad-insertion
     * discontinuities. It can therefore fire several times per video, for example after each
     * resume.
     */
    private void onContentStart() {
        Timber.d("onContentStart");
        if (getPlayer() == null) {
            return;
        }
        EventBus.getDefault().post(new AnalyticsEvent("Content Start", "playback", null));
        notifyObservers(new HeartbeatEventObject(currentVideo, "play"));
    }

    /**
     * Reached only through the trackedVideoComplete guard, so it runs once per prepared video. It
     * tells the listener, posts "Video Complete" and sends a "COMPLETE" heartbeat.
     */
    private void onContentEnded() {
        if (playerListener != null) {
            playerListener.playbackStateEnded();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("currentVideo", currentVideo);
        params.put("currentPlayerPosition", getPlayer().getContentPosition());

        EventBus.getDefault().post(new AnalyticsEvent("Video Complete", "playback", null));
        previousContentHeadPosition = -1;

        notifyObservers(new HeartbeatEventObject(currentVideo, "COMPLETE"));
    }

    /**
     * The single internal listener, attached to each player that init builds.
     */
    Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Timber.d("Player.EventListener - onTracksChanged");
            // A null array is ignored, and the same array object does not trigger a second check.
            // When the tracks change and captions are available, tablets also load the caption
            // layout.
            if (trackGroups != null && trackGroups != getLastSeenTrackGroupArray()) {
                setLastSeenTrackGroupArray(trackGroups);
                if (handleClosedCaptionsButtonVisibility()) {
                    if (ViewHelper.isTablet()) {
                        playerListener.loadClosedCaptionsTabletLayout();
                    }
                }
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Timber.d("Player.EventListener - onLoadingChanged isLoading:" + isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_BUFFERING: // 2
                    Timber.d("Player.EventListener - onPlayerStateChanged STATE_BUFFERING");
                    // Buffering pauses quartile polling. The running loop ends at its next tick
                    // because it reposts only while the flag is true.
                    shouldTrackPosition = false;
                    break;
                case Player.STATE_ENDED: // 4
                    Timber.d("Player.EventListener - onPlayerStateChanged STATE_ENDED");
                    if (!trackedVideoComplete) {
                        trackedVideoComplete = true;
                        shouldTrackPosition = false;
                        // Resetting to 0 lets a replay of the same video report its quartiles
                        // again.
                        setTrackingPercent(0);
                        onContentEnded();
                    }
                    // The next video is requested 300 ms after ending, and only once until
                    // isAutoPlayingNow is cleared by preparePlayer or setIsAutoPlayingNow.
                    if (shouldAutoPlayNextVideo && !isAutoPlayingNow) {
                        isAutoPlayingNow = true;
                        getPlayerView().getMyStreamingTag().stop();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playerListener.autoPlayNextVideo();
                            }
                        }, 300);
                    }
                    break;
                case Player.STATE_IDLE: // 1
                    Timber.d("Player.EventListener - onPlayerStateChanged STATE_IDLE");
                    break;
                case Player.STATE_READY: // 3
                    Timber.d("Player.EventListener - onPlayerStateChanged STATE_READY");
                    // A loop is started only when the flag goes from false to true, so repeated
                    // READY states do not stack extra polling loops through this path.
                    if (!shouldTrackPosition) {
                        shouldTrackPosition = true;
                        trackPlayBackPosition();
                    }
                    // Runs on the first READY states after a prepare. If an ad is playing at that
                    // point, isFirstTimePlaying stays true, so "video_load" waits for the pre-roll
                    // pod to complete or for a later READY with content.
                    if (isFirstTimePlaying) {
                        if (!playerStartedPlaying) {
                            playerStartedPlaying = true;
                            getPlayerView().getController().showBaseView();
                            EventBus.getDefault().post(new AnalyticsEvent("Video Play", "playback", null));
                            playerListener.onReadyToPlay();
                            if (handleClosedCaptionsButtonVisibility()) {
                                if (ViewHelper.isTablet()) {
                                    playerListener.loadClosedCaptionsTabletLayout();
                                }
                            }
                        }
                        if (!getPlayer().isPlayingAd()) {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                Analytics.trackAction("3 seconds video view", null);
                            }, 3000);
                            notifyObservers(new HeartbeatEventObject(currentVideo, "video_load"));
                            isFirstTimePlaying = false;
                        }
                    }
                    // Content start is limited to once per second of wall time. For example, READY
                    // at 10000 ms sends it, READY at 10600 ms is skipped, and READY at 11200 ms
                    // sends again.
                    if (getPlayer().getPlayWhenReady() && !getPlayer().isPlayingAd()) {
                        if (((System.currentTimeMillis() - trackedContentTimeMillis) >= 1000)) {
                            trackedContentTimeMillis = System.currentTimeMillis();
                            onContentStart();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Timber.d("Player.EventListener - onRepeatModeChanged");
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Timber.d("Player.EventListener - onShuffleModeEnabledChanged");
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Timber.d("Player.EventListener - onPlayerError");
            String errorString = "";
            String errorMessage = "";

            Timber.d("Player.EventListener - onPlayerError - type: " + error.type);

            switch (error.type) {
                case ExoPlaybackException.TYPE_RENDERER:
                    errorMessage = error.getRendererException().getMessage();
                    break;
                case ExoPlaybackException.TYPE_SOURCE:
                    errorMessage = error.getSourceException().getMessage();
                    break;
                case ExoPlaybackException.TYPE_UNEXPECTED:
                    errorMessage = error.getUnexpectedException().getMessage();
                    break;
            }

            Timber.d("Player.EventListener - onPlayerError - errormessage: " + errorMessage);
            errorString = errorMessage;
            notifyObservers(new HeartbeatEventObject(currentVideo, "video_load", error));
            playerListener.onPlayerError(error);
            AppMeasurementHelper.trackPlayerError(errorString);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Ad insertion covers moves between ads and content in either direction. Content start
            // is announced only when playing content with no ad in progress, and polling is
            // restarted either way.
            if (reason == Player.DISCONTINUITY_REASON_AD_INSERTION) {
                Timber.d("Player.EventListener - onPositionDiscontinuity: " + reason);
                if (getPlayer().getPlayWhenReady() && !getPlayer().isPlayingAd() && !adPlayed) {
                    onContentStart();
                }
                shouldTrackPosition = true;
                trackPlayBackPosition();
            } else if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                // After a seek the quartiles start over. For example, with 25 already reported at
                // 30%, a seek to 35% reports 25 again at the next tick, and a seek to 60% reports
                // only 50.
                setTrackingPercent(0);
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Timber.d("Player.EventListener - onPlaybackParametersChanged");
        }

        @Override
        public void onSeekProcessed() {
            Timber.d("Player.EventListener - onSeekProcessed");
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }
    };

    @Override
    public void onPlay(boolean isLongClick) {
        Timber.d("onPlay");
        if (getPlayer() == null) {
            return;
        }

        Timber.e("onPlay - currentVideo.locked: " + currentVideo.locked);

        // if video is locked and current user is valid and current session is not valid
        if (currentVideo.locked &&
                ConcurrencyManager.INSTANCE.isEnabled() &&
                ConcurrencyUtil.FACTORY.isValidMVPD(AdobePassDelegate.getInstance().getProvider()) &&
                !ConcurrencyManager.INSTANCE.isCreatingSession() &&
                !ConcurrencyManager.INSTANCE.isCurrentSessionValid() &&
                AdobePassDelegate.getInstance().isUpstreamUserIDAvailable()) {
            createdCMSession = true;
            ConcurrencyManager.INSTANCE.createSession();
        } else {
            getPlayerView().getController().play();

            EventBus.getDefault().post(new WakelockEvent(true));
            AnalyticsManager.getInstance().trackKruxEvent("resume", null);

            if (playerListener != null)
                playerListener.resumeEventForComscore();
            EventBus.getDefault().post(new AnalyticsEvent("Play", "action", null));
        }
    }

    @Override
    public void onPause() {
        if (getPlayer() == null) {
            return;
        }
        EventBus.getDefault().post(new WakelockEvent(false));

        AnalyticsManager.getInstance().trackKruxEvent("pause", null);

        if (playerListener != null)
            playerListener.pauseEventForComscore();

        EventBus.getDefault().post(new AnalyticsEvent("Pause", "action", null));

        notifyObservers(new HeartbeatEventObject(currentVideo, "pause"));
    }

    @Override
    public void onRewind15Secs() {
        heartbeatAnalyticsProvider.trackAction("buttonClick", "rewind 15 seconds");
        EventBus.getDefault().post(new AnalyticsEvent("Rewind 15 secs", "action", null));
    }

    @Override
    public void onGoToFullScreen() {
        playerListener.onGoToFullscreen();
        EventBus.getDefault().post(new AnalyticsEvent("Full Screen", "action", null));
    }

    @Override
    public void onReturnFromFullScreen() {
        playerListener.onReturnFromFullscreen();
    }

    @Override
    public void onClosedCaptionsClicked() {
        playerListener.onClosedCaptionsClicked();
        EventBus.getDefault().post(new AnalyticsEvent("Subtitles", "action", null));
    }

    /**
     * Does nothing when the controller already reports playing. A live stream first seeks to the
     * window's default position, which for live content is the live edge, so it resumes at the
     * current broadcast instead of the paused point.
     */
    public void playVideo(boolean fromUser) {
        if (getPlayer() != null && getPlayerView() != null) {
            if (!getPlayerView().getController().isPlaying()) {
                if (isLiveStream) {
                    getPlayer().seekTo(C.TIME_UNSET);
                }
                getPlayerView().getController().setPlayPause(true, fromUser);
            }
        }
    }

    public void pauseVideo(boolean fromUser) {
        // Only a user pause ends the concurrency session, and only while concurrency is on, the
        // provider is valid and the session is valid. The controller is then always paused with
        // fromUser false.
        if (getPlayerView() != null && getPlayerView().getController().isPlaying()) {

            // if concurrency is enabled and a user has initiated this
            // and the current user's mvpd id is valid
            // and current user's session is valid
            if (ConcurrencyManager.INSTANCE.isEnabled() && fromUser &&
                    AdobePassDelegate.getInstance() != null &&
                    ConcurrencyUtil.FACTORY.isValidMVPD(AdobePassDelegate.getInstance().getProvider()) &&
                    ConcurrencyManager.INSTANCE.isCurrentSessionValid()) {
                createdCMSession = false;
                ConcurrencyManager.INSTANCE.terminateSession();
            }

            getPlayerView().getController().setPlayPause(false, false);
        }
    }

    /**
     * Requires a prior preparePlayer call, since the ads loader and player view are created there.
     * Afterwards getActivity and getApplicationContext return null, and preparePlayer rebuilds the
     * player on the next call. Position polling ends at its next tick.
     */
    public void release() {
        // The released flag and the cleared references come first, so later callers see the
        // released state. Polling stops by clearing shouldTrackPosition rather than by removing
        // callbacks.
        playerReleased = true;
        activity = null;
        videoFrame = null;
        shouldTrackPosition = false;
        imaAdsLoader.release();
        player.release();

        if (heartbeatAnalyticsProvider != null) {
            heartbeatAnalyticsProvider.destroy();
            heartbeatAnalyticsProvider = null;
        }

        getPlayerView().getMyStreamingTag().stop();
    }

    public TrackGroupArray getLastSeenTrackGroupArray() {
        return lastSeenTrackGroupArray;
    }

    public void setLastSeenTrackGroupArray(TrackGroupArray lastSeenTrackGroupArray) {
        this.lastSeenTrackGroupArray = lastSeenTrackGroupArray;
    }

    public CustomPlayerView getPlayerView() {
        return customPlayerView;
    }

    /**
     * Returns null after release, because release sets the reference itself to null.
     */
    public Activity getActivity() {
        if (activity != null) {
            return activity.get();
        }
        return null;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public ImaAdsLoader getImaAdsLoader() {
        return imaAdsLoader;
    }

    /**
     * Has no effect before preparePlayer creates the ads loader.
     */
    public void setImaAdsLoaderCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
        if (imaAdsLoader != null) {
            imaAdsLoader.addCallback(videoAdPlayerCallback);
        }
    }

    public TrackSelectionHelper getTrackSelectionHelper() {
        return trackSelectionHelper;
    }

    public DefaultTrackSelector getTrackSelector() {
        return trackSelector;
    }

    public long getContentDuration() {
        return contentDuration;
    }

    /**
     * DASH uses the media factory for chunks and the manifest factory for the manifest. HLS loads
     * playlists and segments through the media factory. Both use the custom retry policy, and any
     * other type, such as 3, throws.
     */
    private MediaSource createMediaSource(Uri uri, int type) {
        switch (type) {
            case TYPE_DASH:
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        manifestDataSourceFactory)
                        .setLoadErrorHandlingPolicy(new CustomLoadErrorHandlingPolicy())
                        .createMediaSource(uri);

            case TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .setLoadErrorHandlingPolicy(new CustomLoadErrorHandlingPolicy())
                        .createMediaSource(uri);

            default: {
                throw new IllegalStateException("media source type not supported: " + type);
            }
        }
    }

    private static String getUserAgent() {
        return "VICE NEWS Android Native Player";
    }

    public HeartbeatAnalyticsProvider getHeartbeatProvider() {
        return heartbeatAnalyticsProvider;
    }

    /**
     * Does nothing after release, since release sets the provider to null.
     */
    public void trackHeartBeatAction(String action, String detail) {
        if (heartbeatAnalyticsProvider != null) {
            heartbeatAnalyticsProvider.trackAction(action, detail);
        }
    }

    public String getCurrentTrackLanguage() {
        return currentTrackLanguage;
    }

    public void setCurrentTrackLanguage(String language) {
        currentTrackLanguage = language;
    }

    public List<SubtitleTrackInfo> getSubtitleTrackInfoArray() {
        return subtitleTrackInfoArray;
    }

    /**
     * Observable only notifies when its changed flag is set and clears it after each notification,
     * so setChanged is called before every heartbeat. Other data, including the null sent by the
     * no-argument notifyObservers, is dropped.
     */
    @Override
    public void notifyObservers(Object data) {
        if (data instanceof HeartbeatEventObject) {
            setChanged();
            super.notifyObservers(data);
        }
    }

    @Override
    public Context getApplicationContext() {
        if (activity == null || activity.get() == null || activity.get().isFinishing()) {
            return null;
        } else {
            return activity.get().getApplicationContext();
        }
    }

    private long previousAdHeadPosition = -1;
    private long previousContentHeadPosition = -1;

    /**
     * Starts a chain that runs every 1000 ms. Each tick reports only for non-live content that is
     * set to play and is not showing an ad, and the chain reposts itself only while
     * shouldTrackPosition is true. Each call starts its own chain.
     */
    public void trackPlayBackPosition() {
        positionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shouldTrackPosition) {
                    if (getPlayer() != null && getPlayer().getPlayWhenReady() && !isLiveStream &&
                            !getPlayer().isPlayingAd()) {
                        // Both values are passed in whole seconds, matching what
                        // onPlayBackPositionChanged rounds into a percentage.
                        onPlayBackPositionChanged(getPlayer().getCurrentPosition() / 1000, getPlayer().getDuration() / 1000);
                    }
                    positionHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    public void setTrackingPercent(int percent) {
        trackingPercent = percent;
    }

    /**
     * The percentage is rounded into bands: 25-49, 50-74 and 75-89, and 90 or more reports
     * nothing. A band is reported only if it is above trackingPercent. For example, 149 s of 600 s
     * rounds to 25 and reports "25pct", and a jump from 10% to 80% reports only 75. A zero
     * duration gives NaN or infinity, which round to 0 or -1, so nothing is reported.
     */
    public void onPlayBackPositionChanged(long position, long trueDuration) {
        boolean shouldTrackQuartile = false;

        double ratio = (double) position / (float) trueDuration;
        int percent = (int) Math.round(ratio * 100);

        if (percent >= 25 && percent < 50) {
            if (trackingPercent < 25) {
                shouldTrackQuartile = true;
                trackingPercent = 25;
            }
        } else if (percent >= 50 && percent < 75) {
            if (trackingPercent < 50) {
                shouldTrackQuartile = true;
                trackingPercent = 50;
            }
        } else if (percent >= 75 && percent < 90) {
            if (trackingPercent < 75) {
                shouldTrackQuartile = true;
                trackingPercent = 75;
            }
        }

        if (shouldTrackQuartile) {
            EventBus.getDefault().post(new AnalyticsEvent("{quartile}pct".replace("{quartile}", String.valueOf(trackingPercent)),
                    "playback", null));
        }
    }

    /**
     * Only the first text renderer that has track groups is used, and its WebVTT tracks fill the
     * shared list. If no such renderer exists, the list keeps its previous contents. The caption
     * button is shown or hidden, and with captions on, the track whose lower-cased native language
     * name, such as "français" for "fr", equals currentTrackLanguage is enabled.
     */
    public boolean handleClosedCaptionsButtonVisibility() {
        boolean available = false;
        Timber.d("handleClosedCaptionsButtonVisibility");
        if (getPlayer() == null) {
            return false;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = getTrackSelector().getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return false;
        }

        // Only the first text renderer that has track groups is inspected.
        for (int i = 0; i < mappedTrackInfo.length; i++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
            if (trackGroups.length != 0 && getPlayer().getRendererType(i) == C.TRACK_TYPE_TEXT) {
                subtitlesRendererIndex = i;
                subtitleTrackInfoArray.clear();
                subtitleTrackInfoArray.addAll(getTrackSelectionHelper().getSubtitleTracksByMimeType(MimeTypes.TEXT_VTT, mappedTrackInfo, subtitlesRendererIndex));
                available = subtitleTrackInfoArray.size() >= 1;
                break;
            }
        }

        if (available) {
            getPlayerView().getController().setClosedCaptionsButtonVisibility(View.VISIBLE);
            if (captionsEnabled) {
                for (int i = 0; i < subtitleTrackInfoArray.size(); i++) {
                    Locale locale = new Locale(subtitleTrackInfoArray.get(i).getFormat().language);
                    if (locale.getDisplayLanguage(locale).toLowerCase().equals(currentTrackLanguage)) {
                        getTrackSelectionHelper().enableSubtitleTrack(subtitleTrackInfoArray.get(i));
                        break;
                    }
                }
            }
        } else {
            getPlayerView().getController().setClosedCaptionsButtonVisibility(View.GONE);
        }
        return available;
    }

    /**
     * Row 0 is "Off" and row x shows subtitle entry x-1. Each radio's tag is a pair of row index
     * and track info, or null for "Off". Needs getSubtitleTrackInfoArray to be filled by
     * handleClosedCaptionsButtonVisibility first.
     */
    public void showClosedCaptionsDialog(Context context, int layout_id, int color_state_list, Typeface typeface) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout_id);
        RadioGroup radioGroup = dialog.findViewById(R.id.radio_group);

        for (int x = 0; x < getSubtitleTrackInfoArray().size() + 1; x++) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TypedValue outValue = new TypedValue();
            // The selectable-item background gives each row touch feedback, since the row, not the
            // radio, takes the clicks.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
            linearLayout.setBackgroundResource(outValue.resourceId);
            linearLayout.setClickable(true);

            AppCompatRadioButton radio = new AppCompatRadioButton(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            // The radio is tinted gray when unchecked and black when checked.
            CompoundButtonCompat.setButtonTintList(radio, new ColorStateList(
                    new int[][]
                            {
                                    new int[]{-android.R.attr.state_checked},
                                    new int[]{android.R.attr.state_checked}
                            },
                    new int[]
                            {
                                    ContextCompat.getColor(context, R.color.text_gray),
                                    ContextCompat.getColor(context, R.color.black)
                            }
            ));
            radio.setLayoutParams(params);
            radio.setTypeface(typeface);
            if (x == 0) {
                radio.setText("Off");
                radio.setTag(Pair.create(x, null));
            } else {
                Locale locale = new Locale(getSubtitleTrackInfoArray().get(x - 1).getFormat().language);
                radio.setText(locale.getDisplayLanguage(locale));
                radio.setTag(Pair.create(x, getSubtitleTrackInfoArray().get(x - 1)));
            }
            // The radio is not clickable, so clicks go to its row. Because the radios sit inside
            // LinearLayouts, the RadioGroup does not uncheck the others itself, which is why
            // onClick clears every radio by hand.
            radio.setClickable(false);
            radio.setBackgroundResource(0);
            radio.setTextColor(ContextCompat.getColorStateList(context, color_state_list));
            linearLayout.addView(radio);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LinearLayout linearLayout = (LinearLayout) view;
                    RadioButton radioButton = ((RadioButton) linearLayout.getChildAt(0));
                    Pair<Integer, SubtitleTrackInfo> pair = (Pair<Integer, SubtitleTrackInfo>) radioButton.getTag();
                    // Choosing the row index already chosen only dismisses the dialog. Otherwise
                    // every radio is unchecked and then the choice is applied.
                    if (currentSubtitleTrackInfoTagPair == null || currentSubtitleTrackInfoTagPair.first != pair.first) {
                        currentSubtitleTrackInfoTagPair = pair;
                        int childCount = radioGroup.getChildCount();
                        for (int x = 0; x < childCount; x++) {
                            LinearLayout linear = (LinearLayout) radioGroup.getChildAt(x);
                            RadioButton btn = ((RadioButton) linear.getChildAt(0));
                            btn.setChecked(false);
                        }
                        if (pair.first == 0) {
                            captionsEnabled = false;
                            getTrackSelectionHelper().disableSubtitleTracks();
                            setCurrentTrackLanguage("off");
                        } else {
                            captionsEnabled = true;
                            SubtitleTrackInfo info = pair.second;
                            getTrackSelectionHelper().enableSubtitleTrack(info);
                            // The lower-cased label is stored, so later checks in this dialog and
                            // in handleClosedCaptionsButtonVisibility compare against the same
                            // native language name.
                            setCurrentTrackLanguage(radioButton.getText().toString().toLowerCase());
                        }
                        heartbeatAnalyticsProvider.trackAction("buttonClick", "subtitle");
                        radioButton.setChecked(true);
                    }
                    dialog.dismiss();
                }
            });
            radioGroup.addView(linearLayout);
            // "Off" lower-cased equals the initial "off", so a fresh manager pre-checks the "Off"
            // row.
            if (getCurrentTrackLanguage().equals(radio.getText().toString().toLowerCase())) {
                radio.setChecked(true);
            }
        }
        dialog.show();
    }

    /**
     * Clearing this lets a later ENDED state request autoplay again without a new preparePlayer.
     */
    public void setIsAutoPlayingNow(boolean value) {
        isAutoPlayingNow = value;
    }

    public boolean isAutoPlayingNow() {
        return isAutoPlayingNow;
    }

    public boolean isPlayerReleased() {
        return playerReleased;
    }

    /**
     * Returns false before preparePlayer has created the view.
     */
    public boolean isFullScreen() {
        if (getPlayerView() != null && getPlayerView().getController() != null) {
            return getPlayerView().getController().isFullscreen();
        }
        return false;
    }

    /**
     * The fullscreen action is tracked even when no view or controller exists yet.
     */
    public void setFullscreen(boolean value) {
        if (getPlayerView() != null && getPlayerView().getController() != null) {
            getPlayerView().getController().setFullscreen(value);
        }
        heartbeatAnalyticsProvider.trackAction("buttonClick", "full screen");
    }

    /**
     * Callbacks this manager makes on playback, ad and control events. The default methods return
     * false or do nothing, so implementers override only what they use.
     */
    public interface PlayerListener {

        default boolean isTabletDisplay() {
            return false;
        }

        default boolean isInfoWindowShowing() {
            return false;
        }

        default boolean isPlaylistShowing() {
            return false;
        }

        boolean isCaptionsEnabled();

        default boolean isClosedCaptionsShowing() {
            return false;
        }

        void hideToolbar();

        void showToolbar();

        void autoPlayNextVideo();

        void onReadyToPlay();

        void onPlayerError(ExoPlaybackException e);

        void onAdStarted();

        void onAdEnded();

        void onAdClicked();

        void onGoToFullscreen();

        void onClosedCaptionsClicked();

        default void showPlaylist() {
        }

        default void hidePlaylist() {
        }

        default void showInfoWindow() {
        }

        default void hideInfoWindow() {
        }

        default void loadClosedCaptionsTabletLayout() {
        }

        void onReturnFromFullscreen();

        void pauseEventForComscore();

        void resumeEventForComscore();

        default void hideClosedCaptions() {
        }

        default void playbackStateEnded() {
        }
    }

    /**
     * Instance constants passed to ImaAdsLoader.Builder in preparePlayer: 3000 ms for the VAST
     * response and 15000 ms for ad media loads.
     */
    private final int VAST_LOAD_TIMEOUT_MS = 3000;
    private final int MEDIA_LOAD_TIMEOUT_MS = 15 * 1000;
}
