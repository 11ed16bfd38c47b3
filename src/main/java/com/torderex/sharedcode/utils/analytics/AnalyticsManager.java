/*
 * Sends analytics in three ways: track, screen and identify calls through the Segment Analytics
 * client, event hits through a Google Analytics Tracker, and events through the Krux aggregator.
 * trackEventByType routes on a type string to private builders. Each builder fills a base map
 * (screen, locale, vertical, category, label) and, where it applies, a video or page-module map.
 * The five-map trackEvent merges those maps into one Properties set for a single track call.
 * trackPlayerEvent sets Tracker fields, sends the hit, then repeats the event through the
 * two-argument trackEvent. The String constants are event names, labels, categories and keys;
 * names holding {braces} are templates filled with String.replace.
 */
package com.torderex.sharedcode.utils.analytics;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.krux.androidsdk.aggregator.KruxEventAggregator;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.torderex.sharedcode.application.ViceApplication;
import com.torderex.sharedcode.database.models.Video;
import com.torderex.sharedcode.utils.LocaleHelper;
import com.torderex.sharedcode.utils.ViewHelper;
import com.torderex.sharedcode.utils.auth.ap.adobetemppass.TempPassManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * Holds the shared analytics vocabulary as constants, plus the methods that turn it into calls on
 * the analytics clients. Callers reach the one shared instance through getInstance, although the
 * implicit public constructor is still there.
 */
public class AnalyticsManager {

    /* EVENT NAMES */

    //GLOBAL

    public static final String EVENT_NAME_SCREEN_EXTERNAL_LINK_CLICK = "{screen_name} | External Link Click";
    /**
     * Each {token} in these event names is a placeholder for String.replace. In this class, only
     * {event_category} here, {video_milestone} in the playback name and {login_message} in the
     * MVPD name are filled. Every other token must be replaced by whoever sends the event.
     * trackClickEvent turns category "Carousel" into "Carousel | Click" with this template.
     */
    public static final String EVENT_NAME_ITEM_CLICK = "{event_category} | Click";
    /**
     * trackAppErrorEvent uses this string as both the event name and the label property.
     */
    public static final String EVENT_NAME_APP_ERROR = "App | Error";
    /**
     * trackAppStateEvent uses this string as both the event name and the label property, as the
     * error builder does with the name above.
     */
    public static final String EVENT_NAME_APP_STATE = "App | State";
    /**
     * trackMVPDAuthEvent fills the token with "Click" for the "MVPD_CLICK" type. For the "MVPD"
     * type it uses the page-module string, so "Success" gives "MVPD | Success".
     */
    public static final String EVENT_NAME_MVPD = "MVPD | {login_message}";
    //SCREEN
    public static final String EVENT_NAME_SCREEN_LOAD_MORE = "{screen_name} | Load More | {count}";
    public static final String EVENT_NAME_SCREEN_CASTED = "{screen_name} | Casted";
    public static final String EVENT_NAME_SCREEN_CLICK_BACK = "{screen_name} | Click | Back Button";
    public static final String EVENT_NAME_SCREEN_CLICK_ITEM_RELATED = "{screen_name} | Click | Related Module";
    public static final String EVENT_NAME_SCREEN_CLICK_VIDEO_SHARE = "{screen_name} | Click | {type_of_share}";
    public static final String EVENT_NAME_SCREEN_HIDE_DETAILS = "{screen_name} | Click | Hide Details";
    public static final String EVENT_NAME_SCREEN_SHOW_DETAILS = "{screen_name} | Click | Show Details";
    public static final String EVENT_NAME_SCREEN_VIDEO_AUTO_PLAY = "{screen_name} | Auto - Video Play";
    public static final String EVENT_NAME_SCREEN_MINI_PLAYER_OPENED = "{screen_name} | MiniPlayer opened";
    public static final String EVENT_NAME_SCREEN_VIDEO_QUARTILES = "{screen_name} | Video Quartiles | {quartile}";
    public static final String EVENT_NAME_SCREEN_VIDEO_AD_CLICK = "{screen_name} | Ad Click";
    public static final String EVENT_NAME_SCREEN_VIDEO_AD_START = "{screen_name} | Ad Start";
    public static final String EVENT_NAME_SCREEN_VIDEO_AD_COMPLETE = "{screen_name} | Ad Complete";
    public static final String EVENT_NAME_SCREEN_VIDEO_CONTENT_START = "{screen_name} | Content Start";
    public static final String EVENT_NAME_SCREEN_VIDEO_COMPLETES = "{screen_name} | Video Completes";
    public static final String EVENT_NAME_SCREEN_DISPLAY_AD_IMPRESSION = "{screen_name} | Ad Impression | Ad";
    public static final String EVENT_NAME_SCREEN_DISPLAY_AD_CLICK = "{screen_name} | Ad Click | Ad";
    public static final String EVENT_NAME_SCREEN_PLAYLIST_ITEM_CLICK = "{screen_name} | Click | Playlist";
    public static final String EVENT_NAME_SCREEN_SCROLL_DEPTH = "{screen_name} | ScrollDepth | {scroll_depth}";
    public static final String EVENT_NAME_SCREEN_VIDEO_MANUAL_PLAY = "{screen_name} | Manual - Video Play";
    public static final String EVENT_NAME_SCREEN_VIDEO_EMBED_PLAY = "{screen_name} | Video Play";
    public static final String EVENT_NAME_SCREEN_VIDEO_EMBED_VIEW = "{screen_name} | Video View";
    public static final String EVENT_NAME_SCREEN_CHANNEL_BADGE_CLICK = "{screen_name} | Click | {channel_name} Logo";
    public static final String EVENT_NAME_SCREEN_CLICK_TAB = "{screen_name} | Click | {from} to {to}";
    public static final String EVENT_NAME_SCREEN_SWIPE_TAB = "{screen_name} | Swipe | {from} to {to}";
    public static final String EVENT_NAME_SCREEN_LOGIN = "{screen_name} | Login | Sign in To Watch - {login_message}";
    public static final String EVENT_NAME_SCREEN_LOGIN_ERROR = "{screen_name} | Login Event | {provider_name} - {error_code} - {error_message}";
    public static final String EVENT_NAME_SCREEN_PROVIDER_AUTHENTICATED = "{screen_name} | Provider Authenticated | Sign in To Watch - {provider_name}";
    public static final String EVENT_NAME_CAROUSEL_SWIPE = "{screen_name} | Swipe | {carousel_type}";
    public static final String EVENT_NAME_CAROUSEL_CLICK = "{screen_name} | Click | {carousel_type}";
    public static final String EVENT_NAME_SCREEN_CLICK_SHARE = "{screen_name} | Share | {type_of_share}";
    //ITEM
    public static final String EVENT_NAME_ITEM_ACTION = "Video Player | Action";
    /**
     * trackPlaybackEvent fills the milestone, so "Start" gives "Video Player | Playback - Start".
     * The result is sent both as the event name and as the label property.
     */
    public static final String EVENT_NAME_VIDEO_PLAYER_PLAYBACK = "Video Player | Playback - {video_milestone}";
    //APPLICATION
    public static final String EVENT_NAME_APPLICATION_BACKGROUND = "Application | Background";
    public static final String EVENT_NAME_APPLICATION_FIRST_START = "Application | First Start";
    public static final String EVENT_NAME_APPLICATION_RESUME = "Application | Resume";
    //CHROMECAST
    public static final String EVENT_NAME_CHROMECAST_DISABLED = "Chromecast | Disable";
    public static final String EVENT_NAME_CHROMECAST_ENABLED = "Chromecast | Enable | {cast_device}";
    //READ SECTION
    public static final String EVENT_NAME_READ_SECTION_LOAD_MORE = "ReadSection | Load More | {count}";
    public static final String EVENT_NAME_READ_SECTION_AD_CLICK = "ReadSection | Click | Ad";
    public static final String EVENT_NAME_READ_SECTION_AD_IMPRESSION = "ReadSection | Ad Impression | Ad";
    public static final String EVENT_NAME_READ_SECTION_CLICK_TAB = "ReadSection | Click | {from} to {to}";
    public static final String EVENT_NAME_READ_SECTION_SWIPE_TAB = "ReadSection | Swipe | {from} to {to}";
    public static final String EVENT_NAME_READ_SECTION_ITEM_CLICK = "ReadSection | Click | Read_Article";
    //WATCH SECTION
    public static final String EVENT_NAME_WATCH_SECTION_AD_CLICK = "WatchSection | Click | Ad";
    public static final String EVENT_NAME_WATCH_SECTION_AD_IMPRESSION = "WatchSection | Ad Impression | Ad";
    public static final String EVENT_NAME_WATCH_SECTION_CLICK_TAB = "WatchSection | Click | {from} to {to}";
    public static final String EVENT_NAME_WATCH_SECTION_SWIPE_TAB = "WatchSection | Swipe | {from} to {to}";
    public static final String EVENT_NAME_WATCH_SECTION_LOAD_MORE = "WatchSection | Load More | {count}";
    public static final String EVENT_NAME_WATCH_SECTION_VIDEO_CLICK = "WatchSection | Click | Watch_Video";
    public static final String EVENT_NAME_WATCH_SECTION_CAROUSEL_SWIPE = "WatchSection | Swipe | Carousel";
    public static final String EVENT_NAME_WATCH_SECTION_CAROUSEL_ITEM_CLICK = "WatchSection | Click | Carousel";
    public static final String EVENT_NAME_WATCH_SECTION_VICE_TV_FREE_CTA = "WatchSection | Click | VICE TV Free CTA";
    //ACCOUNT SECTION
    public static final String EVENT_NAME_ACCOUNT_SECTION_LOGIN = "AccountSection | Login | Sign in To Watch - {login_message}";
    public static final String EVENT_NAME_ACCOUNT_SECTION_TERMS_CLICK = "AccountSection | Click | Terms & Conditions";
    public static final String EVENT_NAME_ACCOUNT_SECTION_ABOUT_CLICK = "AccountSection | Click | About";
    public static final String EVENT_NAME_ACCOUNT_SECTION_CONTACT_CLICK = "AccountSection | Click | Contact";
    public static final String EVENT_NAME_ACCOUNT_SECTION_SUBSCRIBE_CLICK = "AccountSection | Click | Subscribe";
    public static final String EVENT_NAME_ACCOUNT_SECTION_EDITION_CLICK = "AccountSection | Click | Edition - {edition}";
    public static final String EVENT_NAME_ACCOUNT_SECTION_SIGN_IN_TO_WATCH_CLICK = "AccountSection | Click | Sign in To Watch";
    public static final String EVENT_NAME_ACCOUNT_SECTION_PROVIDER_AUTHENTICATED = "AccountSection | Provider Authenticated | Sign in To Watch - {provider_name}";
    public static final String EVENT_NAME_ACCOUNT_SECTION_LOGIN_ERROR = "AccountSection | Login Event | {provider_name} - {error_code} - {error_message}";
    public static final String EVENT_NAME_ACCOUNT_SECTION_MORE_APPS_CLICK = "AccountSection | Click | More Apps";

    //Show Screen
    public static final String EVENT_NAME_SHOWS_SCREEN_LOAD_MORE = "ShowScreen | Load More | {count}";
    public static final String EVENT_NAME_SHOWS_SCREEN_CLICK_PLAY = "ShowScreen | Click | Play Button";
    public static final String EVENT_NAME_SHOWS_SCREEN_CLICK_TAB = "ShowScreen | Click | {from} to {to}";
    public static final String EVENT_NAME_SHOWS_SCREEM_ITEM_CLICK = "ShowScreen | Click | Playlist";
    public static final String EVENT_NAME_SHOWS_SCREEN_SWIPE_TAB = "ShowScreen | Swipe | {from} to {to}";


    /* EVENT CATEGORIES */

    public static final String APPLICATION = "Application";
    public static final String CAROUSEL = "Carousel";
    public static final String CHROMECAST = "Chromecast";
    public static final String ALL_CAUGHT_UP = "All Caught Up";
    /**
     * Several of these category strings repeat values from the nested constant groups below; this
     * one has the same text as EventCategory.ACCOUNT_SECTION.
     */
    public static final String ACCOUNT_SECTION = "AccountSection";
    public static final String ARTICLE_SCREEN = "ArticleScreen";
    public static final String AD = "Ad";
    public static final String READ_SECTION = "ReadSection";
    public static final String WATCH_SECTION = "WatchSection";
    public static final String CHANNEL_TOPIC_SECTION = "Channel / Topic Section";
    //Show Screen
    public static final String SHOW_SCREEN_PLAY_BUTTON = "Play Button";
    public static final String SHOW_SCREEN = "ShowScreen";
    public static final String SHOW_SCREEN_PLAYLIST = "Playlist";


    public static final String LATEST_SCREEN = "LatestScreen";
    public static final String VIDEO_SCREEN = "VideoScreen";
    public static final String RECOMMENDED_SHOWS = "RecommendedShows";
    public static final String VICE_TV_FREE_THIS_WEEK = "Free This Week";
    public static final String VICE_TV_FREE_CTA = "VICE TV Free CTA";

    /* SCREEN NAMES */
    public static final String SCREEN_NAME_LAUNCH = "Launch";
    /**
     * These screen-name templates hold {channel_name} or {show_name}. Nothing in this class
     * replaces those tokens, so the caller must substitute them before passing the name in as
     * screenName.
     */
    public static final String SCREEN_NAME_CHANNEL_WATCH = "Channel - {channel_name} - Watch";
    public static final String SCREEN_NAME_CHANNEL_READ = "Channel - {channel_name} - Read";
    public static final String SCREEN_NAME_ARTICLE = "Article - {channel_name}";
    public static final String SCREEN_NAME_VIDEO_CHANNEL = "Video - {channel_name}";
    public static final String SCREEN_NAME_READ_SECTION_LATEST = "Read Section - Latest";
    public static final String SCREEN_NAME_READ_SECTION_POPULAR = "Read Section - Popular";
    public static final String SCREEN_NAME_WATCH_SECTION_LATEST = "Watch Section - Latest";
    public static final String SCREEN_NAME_WATCH_SECTION_POPULAR = "Watch Section - Popular";
    public static final String SCREEN_NAME_WATCH_SECTION_VICE_TV = "Watch Section - VICE TV";
    public static final String SCREEN_NAME_EXPLORE_SECTION = "Explore Section";
    public static final String SCREEN_NAME_ACCOUNT_SECTION = "Account Section";
    public static final String SCREEN_NAME_TOPIC_READ = "Topic - Read";
    public static final String SCREEN_NAME_TOPIC_WATCH = "Topic - Watch";
    public static final String SCREEN_NAME_CHANNEL_VICE_NEWS = "Channel - Vice News";
    public static final String SCREEN_NAME_CHANNEL_VICE_TV = "Channel - VICE TV";
    public static final String SCREEN_NAME_VICELAND_LATEST = "Latest Section";
    public static final String SCREEN_NAME_WATCH_SECTION_SHOWS = "Watch Section - Shows";
    public static final String SCREEN_NAME_SHOWS_PAGE = "Shows Page - {show_name}";


    /* EVENT LABELS */
    public static final String BACK_BUTTON = "Back Button";
    public static final String CHANNEL_LOGO = "{channel_name} Logo";
    public static final String LABEL_EDITION = "Edition - {edition}";
    public static final String EVENT_HIDE_DETAILS = "Hide Details";
    public static final String EVENT_SHOW_DETAILS = "Show Details";
    public static final String EVENT_VIDEO_PAUSE = "pause";
    public static final String EVENT_VIDEO_RESUME = "resume";
    //Module Events
    public static final String EVENT_MODULE_VIDEO_CASTED_ACTION = "Video Casted";
    public static final String EVENT_MODULE_CHROMECAST_ENABLED_ACTION = "Chromecast Enabled";
    public static final String EVENT_MODULE_REWIND_15_SECS_ACTION = "Rewind 15 secs";
    public static final String EVENT_MODULE_MINI_PLAYER_ACTION = "MiniPlayer";
    public static final String EVENT_MODULE_FULL_SCREEN_ACTION = "Full Screen";
    public static final String EVENT_MODULE_APP_ERROR_STATE = "Error";
    public static final String EVENT_MODULE_CLOSED_CAPTIONS_ACTION = "Subtitles";
    public static final String EVENT_MODULE_3_SECOND_VIDEO_VIEW = "3 Second Video View";
    public static final String EVENT_MODULE_PAUSE_ACTION = "Pause";
    public static final String EVENT_MODULE_PLAY_ACTION = "Play";
    /**
     * The token comes before a literal "pct", so a quartile of 25 would read "25pct". This class
     * never replaces the token.
     */
    public static final String EVENT_MODULE_QUARTILE = "{quartile}pct";
    public static final String EVENT_MODULE_AD_CLICK = "Ad Click";
    public static final String EVENT_MODULE_AD_START = "Ad Start";
    public static final String EVENT_MODULE_AD_COMPLETE = "Ad Complete";
    public static final String EVENT_MODULE_CONTENT_START = "Content Start";
    public static final String EVENT_MODULE_VIDEO_COMPLETE = "Video Complete";
    public static final String EVENT_MODULE_VIDEO_PLAY = "Video Play";
    public static final String EVENT_CATEGORY = "Category";
    public static final String EVENT_APP_OPEN = "App Open";
    public static final String EVENT_DEEP_LINK = "deep_link";
    public static final String EVENT_AD_ERROR = "adError";
    public static final String EVENT_LOG_IN = "Logged In";
    public static final String ARTICLE_SCREEN_RELATED = "Related Module";
    public static final String LIVE_STATE_BUTTON_TYPE = "Live State - {button_state_type}";
    public static final String LABEL_SIGN_IN_TO_WATCH = "Sign in To Watch";
    public static final String LABEL_SUBSCRIBE = "Subscribe";
    /**
     * Compile-time concatenation makes this "Sign in To Watch - {provider_name}".
     * LABEL_LOGIN_MESSAGE below is built the same way with {login_message}.
     */
    public static final String LABEL_PROVIDER_NAME = LABEL_SIGN_IN_TO_WATCH + " - {provider_name}";
    /**
     * Uses the same three tokens, in the same order, as the two login-error event names above.
     */
    public static final String LABEL_LOGIN_ERROR_DATA = "{provider_name} - {error_code} - {error_message}";
    public static final String LABEL_LOGIN_MESSAGE = LABEL_SIGN_IN_TO_WATCH + " - {login_message}";
    public static final String TERMS_AND_CONDITIONS = "Terms & Conditions";
    public static final String PAGE_MODULE_NAME_ABOUT = "About";
    public static final String CONTACT = "Contact";
    public static final String PAGE_MODULE_NAME_NOTIFICATIONS = "Notifications";
    public static final String MORE_APPS = "More Apps";

    //CAROUSEL_TYPE
    public static final String READ_ARTICLE = "Read_Article";
    public static final String WATCH_VIDEO = "Watch_Video";
    public static final String THE_LATEST_VIDEO = "TheLatest";
    public static final String PLAYLISTS = "Playlists";

    // Keys sorting navigation
    public static final String PAGE_MODULE_NAME_SORT_LATEST = "Latest";
    public static final String PAGE_MODULE_NAME_SORT_A_Z = "A-Z";
    public static final String PAGE_MODULE_NAME_RECOMMENDED_SHOWS = "Recommended Shows";
    public static final String PAGE_MODULE_NAME_FREE_THIS_WEEK = "Free This Week";
    public static final String PAGE_MODULE_NAME_ALL_SHOWS = "All Shows";
    public static final String PAGE_MODULE_NAME_THE_LATEST = "The Latest";

    /**
     * Has the same text as PROPERTY_KEY_CATEGORY. So a category the builders write under this key
     * is found when trackPlayerEvent reads that other constant.
     */
    public static final String CATEGORY = "category";


    /* PROPERTY KEYS */
    // Property Keys Krux and GA Events
    public static final String PROPERTY_KEY_PUBLISH_DATE = "Publish Date";
    /**
     * trackPlayerEvent checks these capitalised keys together with PROPERTY_KEY_PUBLISH_DATE to
     * fill Tracker fields. Any value stored under them must be a String, because each one is cast
     * before use.
     */
    public static final String PROPERTY_KEY_SHOW = "Show";
    public static final String PROPERTY_KEY_COLLECTION = "Collection";
    public static final String PROPERTY_KEY_CHANNEL = "Channel";
    public static final String PROPERTY_KEY_LOCKED = "Locked";
    public static final String PROPERTY_KEY_TOPICS = "Topics";


    /**
     * These names go out through identify calls. The MVPD-provider and temp-pass names are set in
     * identifyMVPDTraits, and the cast-device name in identifyCastDeviceTraits. The platform trait
     * has the same text as PROPERTY_KEY_PLATFORM.
     */
    public static final String USER_TRAIT_NAME_PLATFORM = "platform";
    public static final String USER_TRAIT_NAME_PRE_SHOW_TIME_LEFT = "preShowTimeLeft";
    public static final String USER_TRAIT_NAME_LAST_TIME_APP_USED = "lastTimeAppUsed";
    public static final String USER_TRAIT_NAME_FIRST_TIME_APP_USED = "firstTimeAppUsed";
    public static final String USER_TRAIT_NAME_TEMPPASS_ACTIVE = "tempPassActive";
    public static final String USER_TRAIT_NAME_TEMPPASS_USAGE_COUNT = "tempPassUsageCount";
    public static final String USER_TRAIT_NAME_MVPD_PROVIDER = "mvpdProvider";
    public static final String USER_TRAIT_NAME_CASTED_DEVICE_SELECTED = "castedDeviceSelected";

    public static final String ABOUT = "About";

    /**
     * SOURCE retention means the compiler drops the annotation itself. The interface works only as
     * a namespace for String constants, which callers use as Navigation.LATEST or
     * Navigation.SHOWS.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Navigation {
        String LATEST = "Latest";
        String SHOWS = "Shows";

    }

    // Property Keys for segment and GA tracking
    public static final String PROPERTY_KEY_SHOW_NAME = "showName";
    public static final String PROPERTY_KEY_VMS = "VMSID";
    public static final String PROPERTY_KEY_SEASON="Season";
    public static final String PROPERTY_KEY_EPISODE="Episode";
    public static final String PROPERTY_KEY_VIDEO_CASTED = "videoCasted";
    public static final String PROPERTY_KEY_LIVE_SHOW_STATE="liveShowState";
    public static final String PROPERTY_KEY_CONTENT_TYPE="ContentType";
    public static final String PROPERTY_KEY_DISPLAY_AD_IMPRESSIONS = "displayAdImpression";
    public static final String PROPERTY_KEY_DISPLAY_AD_CLICK= "displayAdClick";
    public static final String PROPERTY_KEY_SCREEN_NAME = "screenName";
    public static final String PROPERTY_KEY_VIDEO_NAME = "videoName";
    public static final String PROPERTY_KEY_CATEGORY = "category";
    public static final String PROPERTY_KEY_LABEL = "label";
    public static final String PROPERTY_KEY_DISPLAY_TYPE = "DisplayType";
    public static final String PROPERTY_KEY_PLACEMENT = "Placement";
    public static final String PROPERTY_KEY_LOCALE = "locale";
    public static final String PROPERTY_KEY_EMBED_SOURCE = "Embed Source";
    public static final String PROPERTY_KEY_CONTRIBUTORS = "Contributors";
    public static final String PROPERTY_KEY_TITLE = "Title";
    public static final String PROPERTY_KEY_VALUE = "value";
    public static final String PROPERTY_KEY_VIDEO_AD_START= "videoAdStart";
    public static final String PROPERTY_KEY_VIDEO_AD_CLICK= "videoAdClick";
    public static final String PROPERTY_KEY_EXTERNAL_LINK_CLICK = "externalLinkClick";
    public static final String PROPERTY_KEY_VIDEO_AD_COMPLETE= "videoAdComplete";
    public static final String PROPERTY_KEY_PLATFORM = "platform";
    public static final String PROPERTY_KEY_MVPD = "MVPD";
    public static final String PROPERTY_KEY_DEEP_LINK_URL = "DeepLinkUrl";
    public static final String PROPERTY_KEY_ARTICLE_UID = "ArticleUID";

    //Shows screen
    public static final String EVENT_SHARE = "Share";
    public static final String PROPERTY_KEY_MINI_PLAYER_OPENED = "miniPlayerOpened";
    public static final String PROPERTY_KEY_ITEM_INDEX = "itemIndex";
    public static final String PROPERTY_KEY_PRE_SHOW_TIME_LEFT = "preShowTimeLeft";


    /* ANNOTATIONS */

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventScreen {

        /**
         * These screen labels share a common prefix; APP_STATE alone has none. Like the other
         * nested groups, this is a plain namespace of compile-time constants.
         */
        String ACCOUNT_SECTION = "VICE News - Account Section";
        String ALL_SHOWS = "VICE News - All Shows";
        String ARTICLE_SCREEN = "VICE News - Article Screen";
        String LATEST_SCREEN = "VICE News - Latest Screen";
        String APP_STATE = "App State";
        String VIDEO_SCREEN = "VICE News - Video Screen";
        String SHOW_SCREEN ="VICE News - Show Screen" ;

    }

    /**
     * The state and error builders take their appState value from the caller's map, not from this
     * group. A caller wanting consistent values can pass one of these.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppState {

        String ERROR = "Error";
        String RESUME = "Resume";
        String LAUNCH = "Launch";
        String BACKGROUND = "Background";

    }

    /**
     * The playback and action builders write VIDEO_PLAYER as the category, and the error and state
     * builders write APP. MVPD and NAVIGATION match the literals that trackClickEvent compares
     * against, so those categories skip the page-module fields.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventCategory {

        String ACCOUNT_SECTION = "AccountSection";
        String ALL_SHOWS = "AllShows";
        String ARTICLE_SCREEN = "ArticleScreen";
        String APP = "App";
        String LATEST_SCREEN = "LatestScreen";
        String LIVE_SHOW = "Live Show";
        String VIDEO_PLAYER = "Video Player";
        String VIDEO_SCREEN = "VideoScreen";
        String SHOW_SCREEN ="ShowScreen";
        String MVPD = "MVPD";
        String NAVIGATION = "Navigation";
    }

    /**
     * These are page-module names grouped by screen. trackEventByType passes its pageModule
     * argument through, so strings like these can reach the click and MVPD builders.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageModule {

        //AllShows
        String SHOW_LIST = "Showlist";
        String SORT_FILTER = "Sort Filter";

        //ShowScreen
        String SHOW_LEDE = "Show Lede";
        String PLAY_BUTTON = "Play Button";
        String PLAYLIST = "Playlist";

        //Video Screen
        String VIDEO_DESCRIPTION = "Video Description";

        //Article Pages
        String LEDE = "Lede";

        //Global
        String ERROR = "Error";
        String TOGGLE_EPISODES_CLIPS = "Videos and Clips Toggle";
        String ABOUT = "About";
        String CAROUSEL = "Carousel";
        String MVPD = "MVPD";
        String SIGN_IN = "Sign In";
        String NOTIFICATIONS = "Notifications";

    }


    /**
     * getInstance creates this lazily. Being static, one instance serves the whole process.
     */
    static AnalyticsManager instance;

    /**
     * A single null check controls both creation and library setup, so initAnalyticsCoreLibs runs
     * only on the call that creates the instance. Later calls return the stored object without
     * touching the libraries again.
     */
    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
            ViceApplication.initAnalyticsCoreLibs();
        }
        return instance;
    }

    /**
     * Copies every entry of data into a Segment Properties object and sends it as one track call.
     * Only a null map with the exact, case-sensitive event "launch" skips the map: that sends the
     * bare event with no properties. Every other call reads data, so data must be non-null.
     */
    public void trackEvent(String event, HashMap<String, Object> data) {
        if ( data==null && event.equals("launch")){
            Analytics.with(ViceApplication.getContext()).track(event);
        }
        else{
            Properties properties = new Properties();
            // The keys are taken as an array once and indexed up to data.size(). Each key is cast
            // to String, which the map's declared key type allows.
            Object params[] =  data.keySet().toArray();
            for (int i = 0; i < data.size(); i++) {
                properties.putValue((String) params[i],data.get(params[i]));
            }
            Analytics.with(ViceApplication.getContext()).track(event,properties);
        }


    }

    /**
     * Flattens up to four maps into one Properties set and sends it as a single track call. This
     * is the common exit for all the private builders, which pass null for the maps they do not
     * need.
     */
    public void trackEvent(String event, HashMap<String, Object> data,HashMap<String, Object> dataVideo,
                           HashMap<String, Object> dataScroll, HashMap<String, Object> dataAction) {

        // Each later putAll replaces earlier values on the same key, so priority runs data, then
        // dataVideo, dataScroll and dataAction. For example, if data maps label to "A" and
        // dataAction maps it to "B", "B" is sent. Null maps are skipped. If all four are null, an
        // event with empty properties is still sent.
        HashMap<String, Object> mapFinal = new HashMap<>();
        if(data!=null){
            mapFinal.putAll(data);
        }
        if (dataVideo!=null){
            mapFinal.putAll(dataVideo);
        }
        if (dataScroll!=null){
            mapFinal.putAll(dataScroll);
        }
        if (dataAction!=null){
            mapFinal.putAll(dataAction);
        }
        Properties properties = new Properties();
        Object params[] =  mapFinal.keySet().toArray();
        for (int i = 0; i < mapFinal.size(); i++) {
            properties.putValue((String) params[i],mapFinal.get(params[i]));
        }
        Analytics.with(ViceApplication.getContext()).track(event, properties);

    }



    /**
     * Builds a click event named "<category> | Click". It sends the base properties, and for most
     * categories also page-module and video fields copied from data. data is read for every
     * category except MVPD, so it must be non-null in those cases.
     */
    private  void trackClickEvent(String screenName, String category, String vertical, String pageModule, HashMap<String, Object> data){
        String eventLabel = EVENT_NAME_ITEM_CLICK.replace("{event_category}",category);
        HashMap<String,Object> dataProperties = new HashMap<>();
        HashMap<String,Object> dataPageModule = new HashMap<>();
        HashMap<String,Object> dataVideo = new HashMap<>();

        // MVPD and Navigation clicks leave the page-module and video maps empty, so only the base
        // properties go out. Any other category copies the listed keys one by one, storing null
        // for each key the caller left out.
        if (!category.equals("MVPD") && !category.equals("Navigation")){
            dataPageModule.put("pageModule", pageModule);
            dataPageModule.put("pageModuleName", data.get("pageModuleName"));
            dataPageModule.put("pageModuleIndex", data.get("pageModuleIndex"));
            dataPageModule.put("linkType", data.get("linkType"));
            dataPageModule.put("itemName", data.get("itemName"));
            dataPageModule.put("itemIndex", data.get("itemIndex"));
            dataVideo.put("vmsId", data.get("vmsId"));
            dataVideo.put("videoTitle", data.get("videoTitle"));
            dataVideo.put("showName", data.get("showName"));
            dataVideo.put("videoUrl", data.get("videoUrl"));
            }

        // Only Navigation clicks carry navName, so the base map holds one extra key for that
        // category.
        if(category.equals("Navigation")){
            dataProperties.put("navName", data.get("navName"));
        }
        dataProperties.put("screenName", screenName);
        // The locale is the API locale's string form lowercased. Every builder except the
        // app-state one adds it the same way.
        dataProperties.put("locale", LocaleHelper.getInstance().getApiLocale().toString().toLowerCase());
        dataProperties.put("category", category);
        // The label property repeats the event name, so both carry the same "<category> | Click"
        // text.
        dataProperties.put("label", eventLabel);
        dataProperties.put("vertical", vertical);

        // The argument order makes the page-module map (dataPageModule) override the video map
        // (dataVideo) and the base map (dataProperties) on any shared key.
        trackEvent(eventLabel, dataProperties, dataVideo,null, dataPageModule);


    }

    /**
     * Sends a playback-milestone event with the base properties plus a video map drawn from the
     * Video record. The milestone fills the event-name template and is also stored as
     * videoMilestone.
     */
    private void trackPlaybackEvent(String screenName, String vertical, String videoMilestone, Video video, String playType, String subtitleLanguage){
        String eventName = EVENT_NAME_VIDEO_PLAYER_PLAYBACK.replace("{video_milestone}",videoMilestone);
        HashMap<String,Object> dataProperties = new HashMap<>();
        HashMap<String,Object> dataVideo = new HashMap<>();
        dataProperties.put("screenName", screenName);
        dataProperties.put(PROPERTY_KEY_LOCALE, LocaleHelper.getInstance().getApiLocale().toString().toLowerCase());
        dataProperties.put("vertical", vertical);
        dataProperties.put(CATEGORY, EventCategory.VIDEO_PLAYER);
        dataProperties.put(PROPERTY_KEY_LABEL, eventName);
        // Without a video, only the base properties are sent. trackEventByType checks for null
        // before calling, but this check also covers any direct call.
        if (video!=null){
            StringBuilder contributorsString = ViewHelper.getContributorsString(video.getContributions()," | ");
            StringBuilder topicsString = ViewHelper.getTopicsString(video.getTopics()," | ");
            // publish_date goes into new Date(long), which takes milliseconds since the epoch. The
            // zone is set to UTC, and the trailing Z is a quoted literal letter, so 0 formats as
            // "1970-01-01T00:00Z".
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String publishDate = formatter.format(new Date(video.publish_date));
            dataVideo.put("videoMilestone", videoMilestone);
            dataVideo.put("playType", playType);
            // The name lists are stored here as Object[] from toArray(). trackActionEvent wraps
            // the same lists in JSONArray, so the two events carry these fields as different Java
            // types.
            dataVideo.put("contributorArray", ViewHelper.getContributorsNameArray(video.getContributions()).toArray());
            dataVideo.put("topicArray", ViewHelper.getTopicsNameArray(video.getTopics()).toArray());
            dataVideo.put("topicList", topicsString.toString());
            dataVideo.put("contributorList", contributorsString.toString());
            dataVideo.put("network", "VICE");
            dataVideo.put("videoLength", video.duration);
            dataVideo.put("rating", video.rating);
            dataVideo.put("firstDigitalDate", publishDate);
            dataVideo.put("episodeType", video.video_type);
            // Season number, episode number and show name come through the episode chain. This
            // needs the video to have an episode, that episode a season, and, for the show name,
            // that season a show.
            dataVideo.put("seasonNumber", video.getEpisode().getSeason().season_number);
            dataVideo.put("episodeNumber", video.getEpisode().episode_number);
            dataVideo.put("videoUrl", video.url);
            dataVideo.put("requiresAuthentication", video.locked);
            dataVideo.put("showName", video.getEpisode().getSeason().getShow().title);
            dataVideo.put("contentChannel", video.getChannel().name);
            // isLive() picks between the only two content types sent: "LIVE" or "VOD".
            dataVideo.put("contentType", video.isLive() ? "LIVE" : "VOD");
            dataVideo.put("videoTitle", video.title);
            dataVideo.put("vmsId", video.getVms_id());
            dataVideo.put("subtitleLanguage", subtitleLanguage);

        }

        trackEvent(eventName,dataProperties, dataVideo, null, null);
    }

    /**
     * Sends a player-action event under the fixed name EVENT_NAME_ITEM_ACTION. The specific
     * action, such as play or pause, goes in the playerAction property rather than the event name.
     */
    private void trackActionEvent(String screenName, String vertical, String playerAction, Video video, String playType, String subtitleLanguage){
        HashMap<String,Object> dataVideo = new HashMap<>();
        HashMap<String,Object> dataProperties = new HashMap<>();
        dataProperties.put("screenName", screenName);
        dataProperties.put(PROPERTY_KEY_LOCALE, LocaleHelper.getInstance().getApiLocale().toString().toLowerCase());
        dataProperties.put("vertical", vertical);
        dataProperties.put(CATEGORY, EventCategory.VIDEO_PLAYER);
        dataProperties.put(PROPERTY_KEY_LABEL, EVENT_NAME_ITEM_ACTION);

        if (video!=null){
            // The contributor and topic name lists are wrapped in JSONArray here. The joined " | "
            // strings built just below are sent as well, so consumers get each list in both forms.
            JSONArray contributorArray = new JSONArray(ViewHelper.getContributorsNameArray(video.getContributions()));
            JSONArray topicArray = new JSONArray(ViewHelper.getTopicsNameArray(video.getTopics()));
            StringBuilder contributorsString = ViewHelper.getContributorsString(video.getContributions()," | ");
            StringBuilder topicsString = ViewHelper.getTopicsString(video.getTopics()," | ");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String publishDate = formatter.format(new Date(video.publish_date));
            dataVideo.put("playerAction",playerAction);
            dataVideo.put("playType", playType);
            dataVideo.put("topicArray",topicArray);
            dataVideo.put("topicList", topicsString.toString());
            dataVideo.put("contributorArray",contributorArray);
            dataVideo.put("contributorList", contributorsString.toString());
            dataVideo.put("network", "VICE");
            dataVideo.put("videoLength", video.duration);
            dataVideo.put("rating", video.rating);
            dataVideo.put("firstDigitalDate", publishDate);
            dataVideo.put("episodeType", video.video_type);
            dataVideo.put("seasonNumber", video.getEpisode().getSeason().season_number);
            dataVideo.put("episodeNumber", video.getEpisode().episode_number);
            dataVideo.put("videoUrl", video.url);
            dataVideo.put("requiresAuthentication", video.locked);
            // The show title comes from video.getShow() directly. The playback builder instead
            // walks episode, season and show.
            dataVideo.put("showName", video.getShow().getTitle());
            dataVideo.put("contentChannel", video.getChannel().name);
            dataVideo.put("contentType", video.isLive() ? "LIVE" : "VOD");
            dataVideo.put("videoTitle", video.title);
            dataVideo.put("vmsId", video.getVms_id());
            dataVideo.put("subtitleLanguage", subtitleLanguage);
        }

        trackEvent(EVENT_NAME_ITEM_ACTION,dataProperties, dataVideo, null, null);
    }

    /**
     * Routes one tracking request by type string. The pageModule argument has a different meaning
     * per type: the playback milestone, the player action, the click's page module, or the MVPD
     * login message. Each builder is reached through getInstance(), which also ensures the
     * libraries are set up.
     */
    public void trackEventByType(String eventName, String screenName, String vertical, String pageModule, Video video, HashMap<String, Object> data){
        // The match is exact and case-sensitive. An eventName that matches no case sends nothing
        // and reports nothing.
        switch (eventName){
            // For "playback", pageModule becomes the milestone. playType and subtitleLanguage are
            // read from data and cast to String, so data must be non-null here.
            case "playback":
                if (video!=null) {
                    getInstance().trackPlaybackEvent(screenName, vertical, pageModule, video, (String) data.get("playType"), (String) data.get("subtitleLanguage"));
                }
                break;
            // For "action", pageModule becomes the player action. Otherwise this works like
            // playback: data supplies playType and subtitleLanguage, and a null video sends
            // nothing.
            case "action":
                if (video!=null) {
                    getInstance().trackActionEvent(screenName, vertical, pageModule, video, (String) data.get("playType"), (String) data.get("subtitleLanguage"));
                }
                break;
            case "click":
                // A click with no category in data is dropped silently. The category string also
                // chooses which fields trackClickEvent copies.
                String category = (String) data.get("category");
                if(category != null) {
                    getInstance().trackClickEvent(screenName, category, vertical, pageModule, data);
                }
                break;
            case "error":
                // The error event ignores screenName, vertical, pageModule and video. It takes
                // only appState, errorMessage and errorCode from data.
                getInstance().trackAppErrorEvent(data);
                break;
            // Both type strings fall through to one builder. That builder uses the type string
            // itself to tell a click from a login result.
            case "MVPD_CLICK":
            case "MVPD":
                getInstance().trackMVPDAuthEvent(eventName, screenName, vertical, pageModule, data);
                break;
            case "state":
                // The state event uses screenName and the appState value from data, and ignores
                // the other arguments.
                getInstance().trackAppStateEvent(screenName, data);
                break;

        }

    }

    /**
     * Sends "App | Error" with category App, the locale, and the state, message and code from
     * data. It has no screen or vertical properties, so data must be non-null.
     */
    private void trackAppErrorEvent(HashMap<String, Object> data){
        HashMap<String,Object> dataProperties = new HashMap<>();
        dataProperties.put("appState", data.get("appState"));
        dataProperties.put(PROPERTY_KEY_LOCALE, LocaleHelper.getInstance().getApiLocale().toString().toLowerCase());
        dataProperties.put(CATEGORY, EventCategory.APP);
        dataProperties.put("errorMessage", data.get("errorMessage"));
        dataProperties.put("errorCode", data.get("errorCode"));
        dataProperties.put(PROPERTY_KEY_LABEL, EVENT_NAME_APP_ERROR);
        trackEvent(EVENT_NAME_APP_ERROR, dataProperties, null, null, null);
    }

    /**
     * Sends "App | State" with the screen name and appState. Unlike the other builders, it adds no
     * locale or vertical property.
     */
    private void trackAppStateEvent(String screenName, HashMap<String, Object> data){
        HashMap<String,Object> dataProperties = new HashMap<>();
        dataProperties.put("appState", data.get("appState"));
        dataProperties.put(PROPERTY_KEY_SCREEN_NAME, screenName);
        dataProperties.put(CATEGORY, EventCategory.APP);
        dataProperties.put(PROPERTY_KEY_LABEL, EVENT_NAME_APP_STATE);
        trackEvent(EVENT_NAME_APP_STATE,dataProperties, null, null, null);
    }

    //MVPD tracking
    private  void trackMVPDAuthEvent(String eventName, String screenName, String vertical, String pageModule, HashMap<String, Object> data){

        // Sets category "MVPD" but no label property. The event name is the only place the
        // click-or-result text appears. data must be non-null, because errorCode and errorMessage
        // are read unconditionally.
        String eventLabel = EVENT_NAME_MVPD.replace("{login_message}", eventName.equals("MVPD_CLICK") ? "Click" : pageModule);
        HashMap<String,Object> dataProperties = new HashMap <>();
        dataProperties.put("screenName", screenName);
        dataProperties.put(PROPERTY_KEY_LOCALE, LocaleHelper.getInstance().getApiLocale().toString().toLowerCase());
        dataProperties.put("vertical", vertical);
        dataProperties.put(CATEGORY, "MVPD");
        dataProperties.put("errorCode", data.get("errorCode"));
        dataProperties.put("errorMessage", data.get("errorMessage"));

        // For a login result, the user traits are refreshed before the event is tracked. The
        // identify call therefore goes out first, with the provider name from AnalyticsHelper.
        if (!eventName.equals("MVPD_CLICK")){
            identifyMVPDTraits(AnalyticsHelper.getProvider());
        }

        trackEvent(eventLabel,dataProperties, null, null, null);
    }

    /**
     * Sends an event through the Krux aggregator with data converted to a Bundle of String extras.
     * A null map sends the event with an empty Bundle.
     */
    public void trackKruxEvent(String eventName, HashMap<String, Object> data) {

        Bundle params = new Bundle();

        if(data != null) {
            Object paramNames[] = data.keySet().toArray();

            for (int i = 0; i < data.size(); i++) {
                // Each value is cast to String before putString. Every non-null value in data must
                // therefore be a String, or the cast throws.
                params.putString((String) paramNames[i], (String) data.get(paramNames[i]));
            }
        }

        KruxEventAggregator.fireEvent(eventName, params);

    }

    /**
     * Sends a Google Analytics event hit whose action is eventName and whose category comes from
     * data. It then sends the same event through the two-argument trackEvent. data must be
     * non-null, because it is read before any check.
     */
    public void trackPlayerEvent(String eventName, HashMap<String, Object> data) {

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setAction(eventName);

        String category = (String) data.get(PROPERTY_KEY_CATEGORY);

        eventBuilder.setCategory(category);

        // The Tracker comes from the application object, so the context returned must be that
        // application class for this cast to work.
        Tracker tracker = ((ViceApplication) ViceApplication.getContext()).getDefaultTracker();

        // Five keys map to tracker fields: publish date to cg1, locked to cg2, channel to cg3,
        // collection to cg4, show to cg5. Values set on a Tracker stay for later hits. Setting
        // null when a key is missing stops an earlier event's value from being attached to this
        // one.
        if(data.get(PROPERTY_KEY_PUBLISH_DATE) != null) {
            tracker.set("&cg1", (String)data.get(PROPERTY_KEY_PUBLISH_DATE));
        }
        else {
            tracker.set("&cg1", null);
        }

        if(data.get(PROPERTY_KEY_SHOW) != null) {
            tracker.set("&cg5", (String)data.get(PROPERTY_KEY_SHOW));
        }
        else {
            tracker.set("&cg5", null);
        }

        if(data.get(PROPERTY_KEY_COLLECTION) != null) {
            tracker.set("&cg4", (String)data.get(PROPERTY_KEY_COLLECTION));
        }
        else {
            tracker.set("&cg4", null);
        }

        if(data.get(PROPERTY_KEY_CHANNEL) != null) {
            tracker.set("&cg3", (String)data.get(PROPERTY_KEY_CHANNEL));
        }
        else {
            tracker.set("&cg3", null);
        }

        if(data.get(PROPERTY_KEY_LOCKED) != null) {
            tracker.set("&cg2", (String)data.get(PROPERTY_KEY_LOCKED));
        }
        else {
            tracker.set("&cg2", null);
        }

        //Send the event to the analytics tracker
        tracker.send(eventBuilder.build());

        // The whole data map also goes out as a track call, including keys with no Tracker field.
        // Because data is non-null here, the "launch" shortcut in that method does not apply.
        trackEvent(eventName, data);

    }

    /**
     * Sends a screen call rather than a track call, copying each entry of data into properties. A
     * null map sends the screen name with empty properties.
     */
    public void trackScreenView(String screenName, HashMap<String, Object> data) {

        Properties properties = new Properties();
        if(data != null) {
            Object paramNames[] = data.keySet().toArray();
            for (int i = 0; i < data.size(); i++) {
                properties.putValue((String) paramNames[i], data.get(paramNames[i]));
            }
        }
        Analytics.with(ViceApplication.getContext()).screen(screenName,properties);

    }

    /**
     * Builds traits for the pay-TV login state and sends them through identifyTraits. The provider
     * trait is added only for a non-null, non-empty name. The two temp-pass traits are always
     * added, so an identify is sent even when no provider is known.
     */
    public void identifyMVPDTraits(String mvpdName){
        Traits traits = new Traits();
        if (mvpdName!=null && !mvpdName.isEmpty()){
            traits.put(USER_TRAIT_NAME_MVPD_PROVIDER, mvpdName);
        }
        traits.put(USER_TRAIT_NAME_TEMPPASS_ACTIVE, TempPassManager.getInstance().isLoggedIn());
        traits.put(USER_TRAIT_NAME_TEMPPASS_USAGE_COUNT, TempPassManager.getInstance().getCurrentTempPassAvailable());
        identifyTraits(traits);
    }

    /**
     * Adds the cast-device trait only for a non-null, non-empty name. Otherwise an empty Traits
     * object is still sent through identify.
     */
    public void identifyCastDeviceTraits(String castDeviceName){
        Traits traits = new Traits();
        if (castDeviceName!=null && !castDeviceName.isEmpty()){
            traits.put(USER_TRAIT_NAME_CASTED_DEVICE_SELECTED, castDeviceName);
        }
        identifyTraits(traits);
    }

    /**
     * Formats a publish time given in whole seconds as year_month_day. It uses the device's
     * default time zone, because Calendar.getInstance() is not given a zone. Near midnight, the
     * result can therefore differ from the UTC date used in the playback and action builders.
     */
    public static String formatPubDateFull(long seconds) {

        final Calendar calendar = Calendar.getInstance();
        // Multiplying by 1000 turns seconds into the milliseconds Calendar expects. The product is
        // long arithmetic, because seconds is a long.
        calendar.setTimeInMillis(seconds * 1000);

        // Calendar.MONTH is zero-based, so one is added; no part is zero-padded. With a UTC zone,
        // 86400 gives "1970_1_2", meaning January 2.
        return calendar.get(Calendar.YEAR)+"_"+(calendar.get(Calendar.MONTH) + 1)+"_"+calendar.get(Calendar.DATE);

    }

    /**
     * This is the single place traits reach the Segment client. The two identify helpers above
     * both end here.
     */
    public void identifyTraits(Traits traits){
        Analytics.with(ViceApplication.getContext()).identify(traits);
    }

}
