/*
 * Keeps at most one stream-concurrency session for the authenticated user by creating it on a
 * remote service, renewing it on a timer and deleting it, and reports outcomes as
 * ConcurrencySessionEvent posts on the default EventBus. init fetches a list of metadata keys
 * once, and createSession and keepAliveCall attach those keys' values to their requests.
 * createSession, keepAliveCall and terminateSession each read the provider id and "upstreamUserID"
 * from AdobePassDelegate and send nothing when either is empty. After a successful create or
 * renewal, the response headers become the session's date, expiration and location,
 * calculateKeepLiveInterval derives a delay from them, and startTimer counts seconds until
 * keepAliveCall fires. All state lives in this singleton's mutable fields, which the API callbacks
 * and the timer share without locking.
 */
package com.torderex.sharedcode.utils.auth.ap.concurrency

import com.torderex.sharedcode.R
import com.torderex.sharedcode.application.ViceApplication
import com.torderex.sharedcode.utils.EventBus.ConcurrencySessionEvent
import com.torderex.sharedcode.utils.PreferenceManager
import com.torderex.sharedcode.utils.ViewHelper
import com.torderex.sharedcode.utils.auth.ap.concurrency.model.ConcurrencySession
import com.torderex.sharedcode.utils.auth.ap.delegates.AdobePassDelegate
import com.torderex.sharedcode.utils.auth.model.IProvider

import de.greenrobot.event.EventBus

import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

import retrofit2.Response

import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.exceptions.MissingBackpressureException
import rx.schedulers.Schedulers

import timber.log.Timber

object ConcurrencyManager {

    /**
     * Null until a create succeeds. keepAliveCall updates its date and expiration in place, and
     * only a delete response for this same object sets it back to null.
     */
    var currentSession: ConcurrencySession? = null
    var isCreatingSession = false
    /**
     * Keys from fetchMetadata, also saved under "concurrency_metadata_array". Null until the first
     * response arrives, so earlier requests carry no metadata.
     */
    var metadata: ArrayList<String>? = null
    private var timerSubscription: Subscription? = null
    /**
     * -1 means no renewal is scheduled, and startTimer returns at once on -1. The timer resets it
     * to -1 when it fires, so a later tick cannot renew twice.
     */
    var keepAliveIntervalSeconds: Long = -1
    val isEnabled: Boolean = true
    /**
     * Set while a delete request is in flight, so a second terminateSession sends no duplicate
     * delete. Both delete callbacks clear it, success or failure.
     */
    var terminatingSession: Boolean = false

    /**
     * Errors are ignored, so metadata keeps its previous value, which is null on first run.
     * Retrofit gives a null body for non-2xx responses, which also leaves metadata null.
     */
    private fun fetchMetadata() {
        Timber.d("fetchMetadata")
        ConcurrencyApiWrapper.getMetadata().subscribe(object : Subscriber<Response<ArrayList<String>>>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(response: Response<ArrayList<String>>) {
                metadata = response.body()
                PreferenceManager.getInstance(ViceApplication.getContext()).saveStringArrayList("concurrency_metadata_array", metadata)
            }
        })
    }

    /**
     * Only starts the asynchronous metadata fetch. A session created before it answers is sent
     * with an empty metadata map.
     */
    fun init() {
        fetchMetadata()
    }

    /**
     * Returns silently when the user is unauthenticated or a create is already pending. A
     * still-valid session is terminated first, but that delete is asynchronous and the create is
     * sent without waiting for it. The identity check in the delete callback keeps whichever
     * session the create produces, in either completion order.
     */
    fun createSession() {
        Timber.d("createSession - isAuthenticated: " + AdobePassDelegate.getInstance().isAuthenticated)

        if (!AdobePassDelegate.getInstance().isAuthenticated) {
            return
        }

        // Blocks overlapping create requests. The flag is set when a request is sent and cleared
        // only in the request callbacks.
        if (!isCreatingSession) {
            if (this.isCurrentSessionValid) {
                this.terminateSession()
            }

            val authenticatedUserHashedToken: HashMap<String, String>? = AdobePassDelegate.getInstance().userMetadata
            if (authenticatedUserHashedToken != null) {
                if (authenticatedUserHashedToken.size > 0) {
                    val authenticatedProvider: IProvider? = AdobePassDelegate.getInstance().provider
                    val tvProviderId: String? = authenticatedProvider?.id
                    val authenticatedUserId: String? = authenticatedUserHashedToken.get("upstreamUserID")

                    if (!authenticatedUserId.isNullOrEmpty() && !tvProviderId.isNullOrEmpty()) {
                        isCreatingSession = true
                        // The !! assertions hold because both ids were just checked. The metadata
                        // map is built at this moment from the current key list.
                        ConcurrencyApiWrapper.createSession(tvProviderId!!, authenticatedUserId!!, getSessionMetadata()).subscribe(object : Observer<Response<ResponseBody>> {
                            override fun onCompleted() {
                            }

                            override fun onError(e: Throwable) {
                                Timber.e("onError")
                                isCreatingSession = false

                                val errorMetadata: HashMap<String, Any> = HashMap<String, Any>()
                                errorMetadata.put("error_message", e.message ?: "")

                                EventBus.getDefault().post(ConcurrencySessionEvent("session_error", errorMetadata))
                            }

                            override fun onNext(response: Response<ResponseBody>) {
                                isCreatingSession = false

                                when (response.code()) {
                                    // Only codes 200 to 203 count as success. Every other code,
                                    // including 204, goes to onSessionFailed.
                                    200, 201, 202, 203 -> {
                                        Timber.d("onNext - success: " + response.headers().toString())

                                        // All three headers are required. Location identifies the
                                        // session for renewal and delete, and date and expires
                                        // feed the interval calculation.
                                        val date: String = response.headers().get("date")!!
                                        val expiration: String = response.headers().get("expires")!!
                                        val location: String = response.headers().get("location")!!

                                        currentSession = ConcurrencySession(date, expiration, location)

                                        EventBus.getDefault().post(ConcurrencySessionEvent("session_created", null))

                                        // This order is required, because startTimer returns at
                                        // once while the interval is still -1.
                                        calculateKeepLiveInterval()
                                        startTimer()
                                    }
                                    else -> {
                                        Timber.d("onNext - error: " + response.headers().toString())

                                        onSessionFailed(response.code(), response.message())
                                    }
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Code 409 posts "session_conflict" with the too-many-streams strings, and any other code
     * posts "session_error". In both cases the caller's errorMessage is replaced by a localized
     * string, so only error_code keeps the server's detail.
     */
    fun onSessionFailed(errorCode: Int, errorMessage: String) {
        Timber.d("onSessionFailed - errorCode: " + errorCode)
        val errorMetadata: HashMap<String, Any> = HashMap<String, Any>()
        errorMetadata.put("error_code", errorCode)
        errorMetadata.put("error_message", errorMessage)

        if (errorCode != 409) {
            errorMetadata.put("error_title", ViceApplication.getContext().getString(R.string.shit_sorry))

            errorMetadata.put("error_message", ViceApplication.getContext().getString(R.string.we_are_unable_to_play_this_video_right_now))

            EventBus.getDefault().post(ConcurrencySessionEvent("session_error", errorMetadata))
        } else {
            errorMetadata.put("error_title", ViceApplication.getContext().getString(R.string.fck_thats_too_many_streams))

            errorMetadata.put("error_message", ViceApplication.getContext().getString(R.string.your_tv_provider_only_allows_up_to_2_streams_at_a_time))

            EventBus.getDefault().post(ConcurrencySessionEvent("session_conflict", errorMetadata))
        }
    }

    /**
     * The timer stops even when no delete is sent. The delete is skipped when the session is
     * expired or has no location, when a delete is already in flight, or when an id is missing. In
     * those cases currentSession stays set. A failed delete also leaves it set and only clears the
     * flag.
     */
    fun terminateSession() {
        Timber.d("terminateSession")
        if (timerSubscription != null) {
            stopTimer()
        }

        if (isCurrentSessionValid && !terminatingSession) {
            val authenticatedUserHashedToken: HashMap<String, String>? = AdobePassDelegate.getInstance().userMetadata
            if (authenticatedUserHashedToken != null) {
                if (authenticatedUserHashedToken.size > 0) {
                    val provider: IProvider? = AdobePassDelegate.getInstance().provider
                    val providerId: String? = provider?.id
                    val userId: String? = authenticatedUserHashedToken.get("upstreamUserID")

                    if (!userId.isNullOrEmpty() && !providerId.isNullOrEmpty()) {
                        terminatingSession = true
                        // Captured so the response callback can tell whether currentSession was
                        // replaced while the request was in flight.
                        val deletedSession = currentSession
                        ConcurrencyApiWrapper.deleteSession(providerId!!, userId!!, currentSession!!.location).subscribe(object : Subscriber<Response<ResponseBody>>() {
                            override fun onCompleted() {

                            }

                            override fun onError(e: Throwable) {
                                terminatingSession = false
                            }

                            override fun onNext(response: Response<ResponseBody>) {
                                terminatingSession = false
                                // A session created while the delete was in flight is kept.
                                if (currentSession !== deletedSession) return
                                currentSession = null
                                // Reset so that startTimer stays a no-op until a new session
                                // computes a fresh interval.
                                keepAliveIntervalSeconds = -1
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * True only when a session exists, its location is non-empty, and the current time is at or
     * before its expiration. The expiration is parsed with an HTTP-date style pattern. An
     * expiration exactly equal to now still counts as valid.
     */
    val isCurrentSessionValid: Boolean
        get() {
            var isValid = false

            if (this.currentSession != null) {
                if (currentSession!!.location.length > 0) {
                    val currentTimeMillis: Long = System.currentTimeMillis()
                    val sessionExpirationMillis: Long = ViewHelper.dateInMillis(currentSession!!.expiration, "EEE, dd MMM yyyy HH:mm:ss zzz")

                    if (currentTimeMillis <= sessionExpirationMillis) {
                        isValid = true
                    }
                }
            }

            return isValid
        }

    /**
     * The field keeps pointing at the unsubscribed subscription. The isUnsubscribed check makes
     * repeated calls harmless.
     */
    fun stopTimer() {
        Timber.d("stopTimer")
        if (timerSubscription != null) {
            if (!timerSubscription!!.isUnsubscribed) {
                timerSubscription!!.unsubscribe()
            }
        }
    }

    /**
     * interval(0, 1, SECONDS) emits 0, 1, 2… starting immediately, with ticks handled on the main
     * thread. With an interval of 240, tick 240 arrives about 240 s after start and triggers
     * keepAliveCall. An interval of 0 fires on the very first tick.
     */
    fun startTimer() {
        if (keepAliveIntervalSeconds == -1L) {
            return
        }

        if (timerSubscription != null) {
            this.stopTimer()
        }

        timerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ tick ->
                    if (tick >= keepAliveIntervalSeconds) {
                        // Cleared and stopped before the call, so ticks arriving during the
                        // request cannot renew again. Only keepAliveCall's success path computes a
                        // new interval and restarts the timer.
                        keepAliveIntervalSeconds = -1
                        stopTimer()

                        keepAliveCall()
                    }
                }, { e ->
                    if (e is MissingBackpressureException) {
                        calculateKeepLiveInterval()
                        startTimer()
                    }
                })
    }

    /**
     * Worked example: with date and expiration 5 minutes apart, 300000 ms × 0.8 gives 240000, and
     * integer division by 1000 gives 240 seconds. With no session, the previous value is left
     * unchanged.
     */
    fun calculateKeepLiveInterval() {
        if (currentSession != null) {
            val expirationTimestamp: Long = ViewHelper.dateInMillis(currentSession!!.expiration, "EEE, dd MMM yyyy HH:mm:ss zzz")
            val dateTimestamp: Long = ViewHelper.dateInMillis(currentSession!!.date, "EEE, dd MMM yyyy HH:mm:ss zzz")

            // Renew at 80% of the session lifetime
            keepAliveIntervalSeconds = ((expirationTimestamp - dateTimestamp) * 0.8).toLong() / 1000
        }
    }

    /**
     * An invalid session or a missing provider triggers terminateSession and posts "session_error"
     * with null metadata. terminateSession then skips the delete for an expired session, because
     * it rechecks validity itself. If an id is empty, nothing is sent or posted and renewals
     * simply stop. A transport error or a non-2xx code posts an event without restarting the
     * timer, so renewals stop too.
     */
    fun keepAliveCall() {
        Timber.d("keepAliveCall")

        if (isCurrentSessionValid) {
            if (AdobePassDelegate.getInstance().provider != null) {
                val authenticatedUserHashedToken: HashMap<String, String>? = AdobePassDelegate.getInstance().userMetadata

                if (authenticatedUserHashedToken != null) {
                    if (authenticatedUserHashedToken.size > 0) {
                        val authenticatedProvider: IProvider? = AdobePassDelegate.getInstance().provider
                        val tvProviderId: String? = authenticatedProvider!!.id
                        val authenticatedUserId: String? = authenticatedUserHashedToken.get("upstreamUserID")

                        if (!authenticatedUserId.isNullOrEmpty() && !tvProviderId.isNullOrEmpty()) {
                            ConcurrencyApiWrapper.keepAliveSession(tvProviderId!!, authenticatedUserId!!, currentSession!!.location, getSessionMetadata()).subscribe(object : Subscriber<Response<ResponseBody>>() {
                                override fun onCompleted() {
                                }

                                override fun onError(e: Throwable) {
                                    val errorMetadata: HashMap<String, Any> = HashMap<String, Any>()
                                    errorMetadata.put("error_message", e.message ?: "")

                                    EventBus.getDefault().post(ConcurrencySessionEvent("session_error", errorMetadata))
                                }

                                override fun onNext(response: Response<ResponseBody>) {
                                    when (response.code()) {
                                        200, 201, 202, 203 -> {
                                            Timber.d("onNext - success: " + response.headers().toString())

                                            val expiration: String = response.headers().get("expires")!!
                                            // Mutated in place while location stays the same, so
                                            // later deletes and renewals still target this
                                            // session.
                                            currentSession!!.expiration = expiration

                                            val date: String = response.headers().get("date")!!
                                            currentSession!!.date = date

                                            calculateKeepLiveInterval()
                                            startTimer()
                                        }
                                        else -> {
                                            Timber.d("onNext - error: " + response.headers().toString())
                                            onSessionFailed(response.code(), response.message())
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
            } else {
                terminateSession()
                EventBus.getDefault().post(ConcurrencySessionEvent("session_error", null))
            }
        } else {
            terminateSession()
            EventBus.getDefault().post(ConcurrencySessionEvent("session_error", null))
        }
    }

    /**
     * Builds a fresh map on each call, so create and keep-alive each send the values current at
     * request time.
     */
    private fun getSessionMetadata(): HashMap<String, String> {
        val sessionMetadata: HashMap<String, String> = HashMap<String, String>()

        // Until fetchMetadata has delivered a list, this returns an empty map. Each listed key is
        // read from the user metadata, and any absent key other than hba_status is left out.
        if (metadata != null) {
            val authenticatedUserHashedToken: HashMap<String, String>? = AdobePassDelegate.getInstance().userMetadata

            for (key: String in metadata!!) {
                var value: String? = authenticatedUserHashedToken!!.get(key)

                // A missing home-based-auth status is reported as "true"
                if (key == "hba_status" && (value == null || value == "null" || value.isEmpty())) {
                    value = "true"
                }

                if (value != null) sessionMetadata.put(key, value)
            }
        }

        return sessionMetadata
    }
}
