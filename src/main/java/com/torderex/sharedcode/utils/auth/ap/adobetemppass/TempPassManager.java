/*
 * Tracks a limited supply of timed temporary passes, keeping the pass count and the active pass's
 * expiry in shared preferences, and runs the countdown for the active pass. Activation first
 * refreshes a token through RefreshTokenApiWrapper and then authenticates the temp-pass provider
 * through AdobePassDelegate. When the resulting "Authenticated" event reaches onEvent, it starts
 * the timer, stores the expiry and spends one pass. The timer posts TempPassEvent "tick", "play"
 * and "on_time_expired" events on the main thread. When it completes, it either logs out or, if
 * refreshToken(true) armed auto-login, activates the next pass; init must run first so that events
 * reach this instance and a pass still running from before resumes.
 */
package com.torderex.sharedcode.utils.auth.ap.adobetemppass;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torderex.sharedcode.injection.MainProvider;
import com.torderex.sharedcode.utils.ApiHelper;
import com.torderex.sharedcode.utils.EventBus.AdobePassEvent;
import com.torderex.sharedcode.utils.EventBus.TempPassEvent;
import com.torderex.sharedcode.utils.PreferenceManager;
import com.torderex.sharedcode.utils.auth.ap.delegates.AdobePassDelegate;
import com.torderex.sharedcode.utils.auth.model.IProvider;
import com.torderex.sharedcode.utils.auth.model.Provider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.MissingBackpressureException;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public enum TempPassManager {
    INSTANCE;

    /**
     * Wall-clock time in milliseconds when the running pass ends, also stored under
     * temp_pass_expiration_date_millis; 0 means no pass is running.
     */
    private long expirationDateMillis;
    /**
     * Set by refreshToken(true); while true, onTimerComplete activates another pass instead of
     * reporting expiry, and refreshToken ignores further calls.
     */
    private boolean autoTempPassLogin = false;

    private Subscription timerSubscription;
    /**
     * Marks that activateTempPass started this authentication, so only that "Authenticated" event
     * starts the timer and spends a pass.
     */
    public boolean isTempPassActivateTriggered = false;
    /**
     * True only while the authenticated provider is the temp-pass provider, as decided in onEvent.
     */
    private boolean isLoggedIn = false;
    /**
     * Length in seconds of the current countdown; timer ticks count up from 0 and are compared
     * against it.
     */
    private long remainingTimeSeconds = TempPassConstants.TIMER_MAX_SECONDS;
    /**
     * Set when activation must log out first; the "Logout" case in onEvent then authenticates the
     * temp-pass provider again.
     */
    boolean shouldReAuthenticate = false;

    public static void init() {
        // The guard keeps repeated init calls from registering the instance twice.
        if (!EventBus.getDefault().isRegistered(INSTANCE)) {
            EventBus.getDefault().register(INSTANCE);
        }

        // A stored expiry of 0, or none stored at all, means no pass was running, so nothing
        // resumes.
        INSTANCE.expirationDateMillis = INSTANCE.getSharedPreferences().getLong("temp_pass_expiration_date_millis", 0);
        if (INSTANCE.expirationDateMillis > 0) {
            checkIfRemainingTimeIsValid();
        }
    }

    private static void checkIfRemainingTimeIsValid() {
        // Integer division truncates: an expiry 90,500 ms away gives 90 seconds.
        INSTANCE.remainingTimeSeconds = (INSTANCE.expirationDateMillis - System.currentTimeMillis()) / 1000;

        // For an expiry already in the past, the stored expiry is cleared. Then the normal
        // completion path runs with a full-length timeSec, or, with no passes left, the session is
        // logged out and AdobePassDelegate rechecks authentication.
        if (INSTANCE.remainingTimeSeconds <= 0) {
            INSTANCE.getSharedPreferences().edit().putLong("temp_pass_expiration_date_millis", 0).apply();
            if (INSTANCE.getCurrentTempPassAvailable() > 0) {
                Bundle bundle = new Bundle();
                bundle.putLong("timeSec", TempPassConstants.TIMER_MAX_SECONDS);
                INSTANCE.onTimerComplete(bundle);
            } else {
                INSTANCE.autoTempPassLogin = false;
                INSTANCE.logout();
                AdobePassDelegate.getInstance().checkAuthentication();
            }
        } else {
            // Still valid: the timer counts toward the recomputed remainder rather than the full
            // length.
            INSTANCE.startTimer();
        }
    }

    public static TempPassManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getSharedPreferences() {
        return PreferenceManager.getInstance(MainProvider.getInstance().provideContext()).getPrefs();
    }

    /**
     * Number of temp passes currently available
     */
    public int getCurrentTempPassAvailable() {
        // Defaults to 4 passes until a count has been written.
        return getSharedPreferences().getInt("adobe_temp_pass_counter_key", 4);
    }

    /**
     * Method to reduce temp passes by one
     *
     * @return FALSE when no passes are left or the change could not be saved
     */
    public boolean decreaseTempPassesAvailable() {
        Timber.d("decreaseTempPassesAvailable");
        int currentAvailable = getCurrentTempPassAvailable();

        if (currentAvailable <= 0) {
            return false;
        }

        SharedPreferences.Editor prefs = getSharedPreferences().edit();
        prefs.putInt("adobe_temp_pass_counter_key", currentAvailable - 1);
        // commit writes synchronously and reports success, which becomes the return value.
        return prefs.commit();
    }

    /**
     * Method to check if the user has available temp passes
     *
     * @return TRUE when there are available
     * <p>
     * FALSE when there are no available
     */
    public boolean isPassesAvailable() {
        return getCurrentTempPassAvailable() > 0;
    }

    /**
     * Method to translate seconds to a readable format (mm:ss)
     *
     * @param secondsElapsed seconds elapsed since the timer started
     * @return the remaining time as mm:ss
     */
    public String secondsToFormattedTime(long secondsElapsed) {
        // Counts down from remainingTimeSeconds: with 600 remaining and 75 elapsed, 525 seconds
        // formats as 08:45.
        long timeLeft = remainingTimeSeconds - secondsElapsed;
        long minutes = timeLeft / 60;
        long seconds = timeLeft % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }


    /**
     * Method for trigger a temp pass activation
     */
    public void triggerTempPassActivation() {
        Timber.d("triggerTempPassActivation");
        // With no passes left, auto-login is disarmed, the session is logged out and
        // AdobePassDelegate rechecks authentication.
        if (getCurrentTempPassAvailable() > 0) {
            // launch temp pass activation
            activateTempPass();
        } else {
            autoTempPassLogin = false;
            logout();
            AdobePassDelegate.getInstance().checkAuthentication();
        }
    }

    /**
     * Call to manage the temp pass authentication state
     */
    private void activateTempPass() {
        // init temppass provider
        new RefreshTokenApiWrapper().refreshToken().subscribe(new Subscriber<Response<ResponseBody>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            // Activation proceeds only from onNext; onError and onCompleted do nothing.
            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                Timber.d("activateTempPass");
                isTempPassActivateTriggered = true;
                // An existing temp-pass session must end first; the "Logout" case in onEvent then
                // authenticates again because shouldReAuthenticate is set.
                if (isLoggedIn) {
                    logout();
                    shouldReAuthenticate = true;
                } else {

                    // The provider id must match the one onEvent checks, or the timer never
                    // starts.
                    Provider provider = new Provider(
                            "TempPass_VICELAND_30min",
                            "TempPass_VICELAND_30min",
                            "",
                            ""
                    );
                    AdobePassDelegate.getInstance().authenticate(provider);
                    shouldReAuthenticate = false;
                }
            }
        });
    }

    private void fireTempPassEvent(String type, Bundle bundle) {
        EventBus.getDefault().post(new TempPassEvent(type, bundle));
    }

    private void stopTimer() {
        Timber.d("stopTimer");
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
    }

    /**
     * Any running timer is cancelled first, so only one countdown posts events at a time.
     */
    private void startTimer() {
        Timber.d("startTimer");
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }

        // interval emits 0 at once, then 1, 2, and so on each second, delivered on the main
        // thread; each value counts seconds since this start, not since the pass began.
        timerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((secondsElapsed) -> {
                    Bundle bundle = new Bundle();
                    bundle.putLong("timeSec", secondsElapsed);
                    fireTempPassEvent("tick", bundle);

                    // Fires once, WARNING_TIME_SECONDS before the end; if the remaining time is
                    // shorter than that window the value is never reached and no warning posts.
                    if (secondsElapsed == (remainingTimeSeconds - TempPassConstants.WARNING_TIME_SECONDS)) {
                        fireTempPassEvent("play", null);
                    }

                    // Reaching the remainder ends the countdown, and the final tick bundle goes to
                    // onTimerComplete.
                    if (secondsElapsed >= remainingTimeSeconds) {
                        stopTimer();
                        onTimerComplete(bundle);
                    }
                }, (error) -> {
                    // recompute the remaining time and restart when the timer falls behind
                    if (error instanceof MissingBackpressureException) {
                        // Recomputes the remainder from the stored expiry and restarts the timer,
                        // or handles expiry if the expiry has passed.
                        checkIfRemainingTimeIsValid();
                    }
                });
    }

    private void onTimerComplete(Bundle bundle) {
        // Without auto-login the pass simply expires: listeners get on_time_expired with the
        // bundle and the session is logged out.
        if (!autoTempPassLogin) {
            fireTempPassEvent("on_time_expired", bundle);
            autoTempPassLogin = false;
            shouldReAuthenticate = false;
            logout();
        } else {
            // Auto-login activates the next pass on a later main-loop turn. The flag below is
            // cleared before that runs, so activation does not chain again unless
            // refreshToken(true) is called anew.
            new Handler(Looper.getMainLooper()).post(this::triggerTempPassActivation);
        }
        autoTempPassLogin = false;
    }

    private void logout() {
        // Logout is only requested while the network is available.
        if (ApiHelper.isInternetAvailable()) {
            AdobePassDelegate.getInstance().logout();
        }
    }

    /**
     * Method for API call for refresh the token
     *
     * @param autoLogin whether the next temp pass should be activated automatically when the timer completes
     */
    public void refreshToken(boolean autoLogin) {
        // Once auto-login is armed, further calls do nothing until onTimerComplete clears it.
        if (autoTempPassLogin) {
            return;
        }

        new RefreshTokenApiWrapper().refreshToken().subscribe(new Subscriber<Response<ResponseBody>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                // The flag is armed only after a refresh response arrives and only for autoLogin
                // true; false leaves it unchanged.
                if (autoLogin) {
                    autoTempPassLogin = true;
                }
            }
        });
    }

    /**
     * EventBus delivers each posted AdobePassEvent here because init registers this instance.
     */
    public void onEvent(AdobePassEvent event) {
        String eventType = event.eventType;
        Timber.d("onEvent: %s", eventType);

        IProvider iProvider = null;
        if (event.eventData != null && event.eventData.get("provider") != null) {
            iProvider = (IProvider) event.eventData.get("provider");
        }

        switch (eventType) {
            case "Authenticated":
                if (iProvider != null && iProvider.getId().equals("TempPass_VICELAND_30min")) {
                    isLoggedIn = true;
                    // Only an activation started by activateTempPass starts a full-length timer,
                    // persists its expiry and spends one pass; other temp-pass authentications
                    // only mark the user logged in.
                    if (isTempPassActivateTriggered) {
                        isTempPassActivateTriggered = false;
                        expirationDateMillis = System.currentTimeMillis() + (TempPassConstants.TIMER_MAX_SECONDS * 1000);
                        remainingTimeSeconds = TempPassConstants.TIMER_MAX_SECONDS;
                        getSharedPreferences().edit().putLong("temp_pass_expiration_date_millis", expirationDateMillis).apply();
                        startTimer();

                        decreaseTempPassesAvailable();
                    }
                } else {
                    isLoggedIn = false;
                }
                break;
            case "NotAuthenticated":
                // A failed temp-pass authentication while passes remain cancels the flow and
                // disarms auto-login.
                if (iProvider != null && iProvider.getId().equals("TempPass_VICELAND_30min") && getCurrentTempPassAvailable() > 0) {
                    AdobePassDelegate.getInstance().cancelAuthentication();
                    autoTempPassLogin = false;
                }
                isLoggedIn = false;
                break;
            case "AuthTracking":
                if (event.eventData != null) {
                    ArrayList trackingData = (ArrayList) event.eventData.get("trackingData");
                    Timber.d("trackingData: " + Arrays.toString(trackingData.toArray()));
                }

                break;
            case "Logout":
                isLoggedIn = false;
                // Second half of activateTempPass: after the forced logout, the temp-pass provider
                // is authenticated again.
                if (shouldReAuthenticate) {
                    Provider provider = new Provider(
                            "TempPass_VICELAND_30min",
                            "TempPass_VICELAND_30min",
                            "",
                            ""
                    );
                    AdobePassDelegate.getInstance().authenticate(provider);
                }
                shouldReAuthenticate = false;
                break;
        }
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }
}
