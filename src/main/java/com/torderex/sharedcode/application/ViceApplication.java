/*
 * Bootstraps app-wide services when the process starts and exposes them through static accessors.
 * attachBaseContext runs first, applying the saved locale and installing MultiDex, then onCreate
 * sets up logging, crash reporting and the SDKs, the database, a connectivity relay and a global
 * RxJava error handler, in that order. The static context saved in onCreate is read by getContext,
 * getFirebaseAnalytics and initAnalyticsCoreLibs, so those need onCreate to have run. Segment
 * analytics is not started here: initAnalyticsCoreLibs has to be called separately and does its
 * work only once.
 */
package com.torderex.sharedcode.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.adobe.mobile.Config;
import com.amplitude.api.Amplitude;
import com.comscore.analytics.comScore;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.iterable.iterableapi.IterableApi;
import com.iterable.iterableapi.IterableConfig;
import com.krux.androidsdk.aggregator.KruxEventAggregator;
import com.krux.androidsdk.aggregator.KruxSegments;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;
import com.segment.analytics.android.integrations.amplitude.AmplitudeIntegration;
import com.segment.analytics.android.integrations.google.analytics.GoogleAnalyticsIntegration;
import com.torderex.sharedcode.R;
import com.torderex.sharedcode.injection.MainProvider;
import com.torderex.sharedcode.utils.ApiHelper;
import com.torderex.sharedcode.utils.LocaleHelper;
import com.torderex.sharedcode.utils.LruDatabaseSingleton;
import com.torderex.sharedcode.utils.MyLifecycleHandler;
import com.torderex.sharedcode.utils.PreferenceManager;
import com.torderex.sharedcode.utils.ViceAppSettings;
import com.torderex.sharedcode.utils.analytics.AnalyticsManager;
import com.torderex.sharedcode.utils.analytics.FacebookEventLogger;
import com.torderex.sharedcode.utils.auth.ap.concurrency.ConcurrencyManager;

import io.branch.referral.Branch;

import java.util.HashMap;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

import timber.log.Timber;

public class ViceApplication extends MultiDexApplication {

    /**
     * Set from getApplicationContext in onCreate and replaceable through
     * setApplicationBaseContext; it is null until then, and every static helper that calls
     * getContext depends on it.
     */
    private static Context mContext;
    /**
     * Becomes true only when a non-empty Segment key is found, so a call made while the key is
     * empty leaves it false and a later call can try again.
     */
    private static boolean hasInitAnalytics = false;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static boolean hasAnalyticsInit() {
        return hasInitAnalytics;
    }

    /**
     * Latest segment string delivered by the Krux callback set up in onCreate; it stays null until
     * the first delivery.
     */
    public static String kruxSegment = null;

    private Tracker mTracker;
    private String pilotTargetId = "1234";
    static final boolean LEAK_CANARY_ENABLED = false;

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.plant(new Timber.DebugTree());
        initLeakCanary();

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // Must come before the PreferenceManager.getInstance(getContext()) calls further down,
        // which would otherwise receive a null context.
        ViceApplication.mContext = getApplicationContext();

        // Allow any operation on the main thread
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        Branch.getAutoInstance(this);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        //Init the facebook event logger
        FacebookEventLogger.instantiate(getApplicationContext());
        // A single handler object is registered for both activity lifecycle events and component
        // callbacks such as configuration and memory changes.
        MyLifecycleHandler lifecycleHandler = new MyLifecycleHandler();
        registerActivityLifecycleCallbacks(lifecycleHandler);
        registerComponentCallbacks(lifecycleHandler);

        //Init Database
        FlowManager.init(new FlowConfig.Builder(this).build());
        LruDatabaseSingleton.init(this);

        //Krux init
        KruxSegments broadcastSegments = ids -> kruxSegment = ids;

        // The callback passed here writes each delivered segment string into kruxSegment, which
        // getKruxSegment later returns.
        KruxEventAggregator.initialize(this, ViceAppSettings.getInstance().valueOf("/y6hi1TIOMsojJCCAxT+Tw=="), broadcastSegments, true);

        // Setup Comscore
        comScore.setAppContext(getApplicationContext());
        comScore.setCustomerC2(ViceAppSettings.getInstance().valueOf("XQX/rT9FGHdtUV88aETa0w=="));
        comScore.setPublisherSecret(ViceAppSettings.getInstance().valueOf("ZSW+c+Fh9wSNxsKQAud3sjR+Tk+mLROmd67bkvd3H6jfzRyj7dHnB5bTKrYZ47dY"));

        // Registered on the application for the life of the process. On each connectivity change
        // it re-checks ApiHelper.isInternetAvailable and rebroadcasts the result as a plain
        // NETWORK_DOWN or NETWORK_UP intent, so other components can listen for those two actions.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    if (!ApiHelper.isInternetAvailable()) {
                        Intent mIntent = new Intent("NETWORK_DOWN");
                        sendBroadcast(mIntent);
                    } else {
                        Intent mIntent = new Intent("NETWORK_UP");
                        sendBroadcast(mIntent);
                    }
                }
            }
        }, intentFilter);
        PreferenceManager.getInstance(getContext()).getPrefs().getBoolean("first_app_launch", true);
        // The API environment value from ViceAppSettings is written to preferences on every
        // launch, replacing whatever was stored before.
        PreferenceManager.getInstance(getContext()).getPrefs().edit().putString("viceApiEnvironment", ViceAppSettings.getInstance().valueOf("W64rQYsqngfnDn+IHmj7Cr8we2OG5VXT2AAIpFjAHyU=")).apply();

        //Adobe Init
        Config.setContext(this.getApplicationContext());

        // Configure iterable sdk
        String iterableAPIKey = "";
        if (iterableAPIKey.isEmpty() == false) {
            IterableConfig iterableConfig = new IterableConfig.Builder()
                    .setPushIntegrationName("")
                    .build();
            IterableApi.initialize(this, iterableAPIKey, iterableConfig);
        }

        // Runs after the database and preferences setup above it in onCreate.
        MainProvider.getInstance().init(this);

        // The manager is initialised only when it reports itself enabled; when it is disabled,
        // init is never called.
        if (ConcurrencyManager.INSTANCE.isEnabled()) {
            ConcurrencyManager.INSTANCE.init();
        }

        //Handle RxErrors
        RxJavaPlugins rxJavaPlugins = RxJavaPlugins.getInstance();
        // Global fallback for RxJava errors that nothing else handled. It logs the message, the
        // cause and each stack frame through Timber, then sends an App State event. For example, a
        // throwable with message "timeout" and a cause yields appState=Error, errorMessage=timeout
        // and errorCode set to the cause's localized message; with no cause, errorCode is simply
        // left out.
        rxJavaPlugins.registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable throwable) {
                Timber.d("Unhandled Error: " + throwable.getMessage() + " : " + throwable.getCause());
                for (int x = 0; x < throwable.getStackTrace().length; x++) {
                    Timber.d(throwable.getStackTrace()[x].toString());
                }

                HashMap<String, Object> attributes = new HashMap<>();
                attributes.put("appState", "Error");

                attributes.put("errorMessage", throwable.getMessage());
                if (throwable.getCause() != null) {
                    attributes.put("errorCode", throwable.getCause().getLocalizedMessage());
                }

                AnalyticsManager.getInstance().trackEventByType("state", "App State", "VICE News", "", null, attributes);
            }
        });

        // Allows vector drawables to be loaded from resources through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getKruxSegment() {
        return kruxSegment;
    }

    private void initLeakCanary() {
    }

    /**
     * Creates the tracker lazily on the first call and returns the same instance afterwards. The
     * method is synchronized, so concurrent first calls still produce a single tracker.
     * Advertising ID collection is enabled before the tracker is created, and the tracker ID, app
     * name and app ID all come from string resources.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.enableAdvertisingIdCollection(true);

            mTracker = analytics.newTracker(getResources().getString(R.string.player_analytics_tracking_id));

            mTracker.setAppName(getResources().getString(R.string.player_analytics_app_name));

            mTracker.setAppId(getResources().getString(R.string.player_analytics_app_id));
        }

        return mTracker;
    }

    /**
     * Synchronized on the class and lazily created from getContext, so the first call must come
     * after onCreate has stored the context.
     */
    public synchronized static FirebaseAnalytics getFirebaseAnalytics() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ViceApplication.getContext());
        }
        return mFirebaseAnalytics;
    }

    /**
     * Changes the context returned by getContext for every static helper that uses it later,
     * including lazy initialisers that have not run yet.
     */
    public static void setApplicationBaseContext(Context context) {
        mContext = context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with the saved locale before it is attached, so resources
        // resolve in that locale from the very start.
        super.attachBaseContext(LocaleHelper.getInstance(base).setAppBaseLocale(base));
        MultiDex.install(this);

    }

    public static void initAnalyticsCoreLibs() {

        if (hasAnalyticsInit() == false) {

            String segmentKey = ViceAppSettings.getInstance().valueOf("of8CiMqxzIcSH3FqaB/L09jTIg6jZKRabmnIRKKszuy4b97zf2XCTSK1++dm11Yj");

            if (segmentKey.isEmpty() == false) {
                // The flag is set before the client is built, so any later call skips this block
                // even if building the client fails.
                hasInitAnalytics = true;

                Analytics analytics = new Analytics.Builder(ViceApplication.getContext(), segmentKey)
                        .use(GoogleAnalyticsIntegration.FACTORY)
                        .use(AmplitudeIntegration.FACTORY)
                        .collectDeviceId(true)
                        .build();

                //Set amplitude event session 1 min
                Amplitude.getInstance().setMinTimeBetweenSessionsMillis(60000);

                // Set the initialized instance as a globally accessible instance.
                Analytics.setSingletonInstance(analytics);

                // Analytics.with returns the singleton set just above, so the anonymous ID comes
                // from the client built in this call.
                String anonymousId = Analytics.with(ViceApplication.getContext()).getAnalyticsContext().traits().anonymousId();

                Traits traits = new Traits();
                traits.put("userId", String.format("%s-temp", anonymousId));
                traits.putEmail(String.format("%s@placeholder.email", anonymousId));
                AnalyticsManager.getInstance().identifyTraits(traits);
            }
        }
    }
}
