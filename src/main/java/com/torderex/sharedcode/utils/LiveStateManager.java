/*
 * Singleton that tracks a schedule of live show events and tells listeners when the current or
 * next event changes. fetchShowStateEventList loads events through DataFetcher, clears old state,
 * keeps the new events in a TreeSet ordered by start_time and saves them to preferences. It then
 * arms a ViceTimer for the next start or end boundary, and performStateChange posts a
 * LiveStateEvent on the EventBus. The timer fires performStateChange again, which re-arms it. The
 * public query methods prune past events in place on each call, so reads also change the shared
 * set. The stored next-update time must be saved before the timer is set, because
 * setTimerForNextStateChange compares against it.
 */
package com.torderex.sharedcode.utils;

import com.torderex.sharedcode.application.ViceApplication;
import com.torderex.sharedcode.database.models.ShowStateEventModel;
import com.torderex.sharedcode.networking.domain.DataFetcher;
import com.torderex.sharedcode.networking.utils.AuthHelper;
import com.torderex.sharedcode.networking.utils.ViceCallback;
import com.torderex.sharedcode.networking.utils.ViceResponse;
import com.torderex.sharedcode.utils.EventBus.LiveStateEvent;
import com.torderex.sharedcode.utils.viewwidgets.ViceTimer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.TreeSet;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Class designed to manage the live state
 */
public class LiveStateManager {
    /**
     * Null until events are stored; afterwards a synchronized view over mTreeSet, so removals made
     * through it also remove from mTreeSet.
     */
    private Set<ShowStateEventModel> mEventSet;
    private ArrayList<ShowStateEventModel> showStateEventList;
    /**
     * Only one timer is kept at a time: a new fetch cancels it, and a new schedule replaces it.
     */
    private ViceTimer timerForStateChange;
    /**
     * Set from ApiHelper.getServerTimeDelta on each successful fetch; getCurrentServerTime adds it
     * and subtracts it again.
     */
    private long serverTimeDelta = 0;

    static LiveStateManager instance;

    /**
     * Show states are negative so they do not clash with positive counts; getCurrentShowState
     * returns only STATE_GENERIC.
     */
    public static final int STATE_LIVE = -2;
    public static final int STATE_POST_SHOW = -3;
    public static final int STATE_PRE_SHOW = -1;
    public static final int STATE_GENERIC = -4;

    /**
     * Results of checkShowEventStatus, which decide whether an event is kept, treated as current
     * or treated as upcoming.
     */
    public static final int EVENT_STATUS_NOW = -6;
    public static final int EVENT_STATUS_FUTURE = -7;
    public static final int EVENT_STATUS_PAST = -5;

    //Next update time for cached data
    private long NEXT_STATE_UPDATE_TIME_MILLIS = 90 * 60 * 1000;

    /**
     * 0 means not yet known; isShowStateEventListUpdateRequired then loads it from preferences,
     * and storeNextEventListUpdateTimestamp sets it after each fetch.
     */
    private long dateForNextEventListUpdateMillis = 0;
    private boolean isLoading = false;

    private LiveStateManager() {

    }

    /**
     * Creates the instance on the first call and returns the same object after that.
     */
    public static LiveStateManager getInstance() {
        if (instance == null) {
            synchronized (LiveStateManager.class) {
                instance = new LiveStateManager();
            }
        }

        return instance;
    }

    /**
     * Sorts by start_time. Events with the same start time compare as equal, so the set keeps only
     * the first of them; e.g. two events both starting at 100 leave one entry. An event with
     * start_time 0 compares equal to every other event, so addAll drops it once the set holds
     * anything.
     */
    private final TreeSet<ShowStateEventModel> mTreeSet =
            new TreeSet<>((m1, m2) -> {
                if (m1.start_time != 0 && m2.start_time != 0) {
                    return Long.compare(m1.start_time, m2.start_time);
                }
                return 0;
            });

    public int getCurrentShowState() {
        Timber.d("getCurrentShowState");
        return STATE_GENERIC;
    }

    /**
     * True from the start of a fetch until a non-cached success or a failure arrives.
     */
    public boolean isLoading() {
        Timber.d("isLoading: " + isLoading);
        return isLoading;
    }

    /**
     * Milliseconds until the next upcoming event starts, e.g. start 5000 with clock 1000 gives
     * 4000. With no upcoming event, it counts to the end_time of the current event or of the
     * default event instead.
     */
    public long getCountDownTime() {
        Timber.d("getCountDownTime");
        Date currentDate, nextEventDate;
        ShowStateEventModel nextLiveEvent;
        long countDownTime;

        // getNextStateEvent prunes mEventSet as a side effect, and getCurrentStateEvent below
        // prunes it again.
        nextLiveEvent = getNextStateEvent(mEventSet);
        currentDate = new Date(getCurrentServerTime());
        Date lastEventEndDate = new Date(getCurrentStateEvent().end_time);
        nextEventDate = (nextLiveEvent != null) ? new Date(nextLiveEvent.start_time) : lastEventEndDate;

        countDownTime = nextEventDate.getTime() - currentDate.getTime();

        return countDownTime;
    }

    /**
     * Returns the first remaining event if it is running now. Otherwise it returns a new generic
     * placeholder, so callers never get null.
     */
    public ShowStateEventModel getCurrentStateEvent() {
        Timber.d("getCurrentStateEvent");

        if (mEventSet == null || mEventSet.size() == 0) {
            return getDefaultShowStateEvent();
        }

        // Past events are removed from the shared set itself, not from a copy.
        mEventSet = removeExpiredAndSortEventsSet(mEventSet);

        Iterator stateEventIterator = mEventSet.iterator();
        ShowStateEventModel currentLiveEvent;

        if (mEventSet != null && mEventSet.size() > 0) {

            // Only the earliest remaining event can be the current one
            if (stateEventIterator.hasNext()) {
                currentLiveEvent = (ShowStateEventModel) stateEventIterator.next();

                int stateType = checkShowEventStatus(currentLiveEvent);
                if (stateType == EVENT_STATUS_NOW) {
                    return currentLiveEvent;
                }
            }

        }

        // Reached when the first remaining event is still in the future; a future event is never
        // reported as current.
        return getDefaultShowStateEvent();
    }

    /**
     * Looks at most at the two earliest remaining events. It returns the first if it has not
     * started, or the second if the first is running and the second has not started; in every
     * other case it returns null.
     */
    private ShowStateEventModel getNextStateEvent(Set<ShowStateEventModel> eventSet) {
        Timber.d("getNextStateEvent");
        Iterator stateEventIterator;
        ShowStateEventModel liveEvent;

        if (eventSet == null) {
            return null;
        }

        eventSet = removeExpiredAndSortEventsSet(eventSet);
        stateEventIterator = eventSet.iterator();

        if (stateEventIterator.hasNext()) {
            liveEvent = (ShowStateEventModel) stateEventIterator.next();
            int stateType = checkShowEventStatus(liveEvent);
            if (stateType == EVENT_STATUS_FUTURE) {
                return liveEvent;
            }
            else if (stateType == EVENT_STATUS_NOW) {
                if (eventSet.size() > 1 && stateEventIterator.hasNext()) {
                    liveEvent = (ShowStateEventModel) stateEventIterator.next();
                    stateType = checkShowEventStatus(liveEvent);
                    if (stateType == EVENT_STATUS_FUTURE) {
                        return liveEvent;
                    }
                }
            }
        }

        return null;

    }

    /**
     * Null counts as past. An event counts as NOW only strictly between its start and end, so a
     * clock equal to end_time gives PAST.
     */
    private int checkShowEventStatus(ShowStateEventModel liveEvent) {
        Timber.d("checkShowEventStatus");
        Date currentDate;
        Date liveEventStartDate;
        Date liveEventEndDate;

        if (liveEvent == null) {
            return EVENT_STATUS_PAST;
        }

        // Both bounds are compared as epoch milliseconds from getCurrentServerTime.
        currentDate = new Date(getCurrentServerTime());
        liveEventStartDate = ViewHelper.getDateInTimeZone(liveEvent.start_time, TimeZone.getTimeZone("GMT"));
        liveEventEndDate = ViewHelper.getDateInTimeZone(liveEvent.end_time, TimeZone.getTimeZone("GMT"));

        if (currentDate.getTime() < liveEventStartDate.getTime()) {
            return EVENT_STATUS_FUTURE; //This event is in the future
        }
        else if (currentDate.getTime() > liveEventStartDate.getTime() &&
                currentDate.getTime() < liveEventEndDate.getTime()) {
            return EVENT_STATUS_NOW; //This event is happening now
        }

        return EVENT_STATUS_PAST; //This event is happened in the past
    }

    private void fetchShowStateEventList() {
        Timber.d("fetchShowStateEventList");
        // Clears all in-memory events and the timer before the request, so queries made during
        // loading get the generic placeholder.
        isLoading = true;

        if (mEventSet != null) {
            mEventSet.clear();
        }

        mTreeSet.clear();

        mEventSet = null;

        //Cancel timer
        if (timerForStateChange != null) {
            timerForStateChange.cancel();
            timerForStateChange = null;
        }

        DataFetcher.getInstance().getRecordListAtPage(ShowStateEventModel.class, 1, 3, false, false, new ViceCallback<Response<ArrayList<ShowStateEventModel>>>() {
            @Override
            public void success(Response<ArrayList<ShowStateEventModel>> response, ViceResponse viceResponse) {
                // A cached response while online is skipped and isLoading stays true; a cached
                // response while offline is used like fresh data.
                if (ApiHelper.isInternetAvailable() && viceResponse.getUrl().equals("cache-data")) {
                    //Ignore cached data if network is available
                } else {
                    isLoading = false;

                    // An empty or missing body leaves the event set empty, posts no state change
                    // and arms no timer.
                    if (response.body() != null && response.body().size() > 0) {
                        Timber.d("fetchShowStateEventList - success() size: " + response.body().size());

                        // Order matters: the delta and the next-update time must be stored before
                        // the timer is set, because setTimerForNextStateChange uses both, and the
                        // event is posted only after the set and the timer are ready.
                        deleteEventData();
                        serverTimeDelta = ApiHelper.getServerTimeDelta(response.raw().receivedResponseAtMillis());
                        storeNextEventListUpdateTimestamp();
                        storeEventData(response.body());

                        setTimerForNextStateChange(mEventSet);

                        performStateChange();
                    }
                }
            }

            @Override
            public void failure(ViceResponse errorResponse) {
                Timber.d("failure");
                isLoading = false;
                // Retries only for a network failure while online whose response is unauthorized.
                // The retry sets isLoading again.
                if (errorResponse.getUrl().equals("network-fail") && ApiHelper.isInternetAvailable()) {
                    if (AuthHelper.isUnauthorized(errorResponse)) {
                        fetchShowStateEventList();
                    }
                }
            }
        });
    }

    /**
     * Wipes memory and the two preference keys written by storeEventData and
     * storeNextEventListUpdateTimestamp.
     */
    private void deleteEventData() {
        Timber.d("deleteEventData");

        mTreeSet.clear();

        if (mEventSet != null) {
            mEventSet.clear();
        }

        mEventSet = null;

        PreferenceManager.getInstance(ViceApplication.getContext()).removeKey("live_show_event_state_list");
        PreferenceManager.getInstance(ViceApplication.getContext()).removeKey("next_event_time_millis");
    }

    private Boolean isShowStateEventListUpdateRequired() {
        Timber.d("isShowStateEventListUpdateRequired");
        Boolean response = true;

        if (dateForNextEventListUpdateMillis == 0) {
            // When the key is missing it reads 1234, which is below any current clock reading, so
            // the check below returns true and a fetch is needed.
            dateForNextEventListUpdateMillis = PreferenceManager.getInstance(ViceApplication.getContext()).getPrefs().getLong("next_event_time_millis", 1234);
        }

        // If the stored value is 0, the field stays 0, the value is read again on the next call,
        // and this returns true.
        if (dateForNextEventListUpdateMillis != 0 && getCurrentServerTime() < dateForNextEventListUpdateMillis) {
            response = false;
        }

        return response;
    }

    private void storeNextEventListUpdateTimestamp() {
        Timber.d("storeNextEventListUpdateTimestamp");
        // Next fetch is due 90 minutes later, 5,400,000 ms after the current clock reading.
        dateForNextEventListUpdateMillis = getCurrentServerTime() + NEXT_STATE_UPDATE_TIME_MILLIS;

        // commit writes synchronously, so the stored time is on disk before the events are stored.
        PreferenceManager.getInstance(ViceApplication.getContext()).getPrefs().edit().putLong("next_event_time_millis", dateForNextEventListUpdateMillis).commit();
    }

    /**
     * A null or empty list returns early and leaves the current state as it is.
     */
    private void storeEventData(ArrayList<ShowStateEventModel> showEventList) {
        Timber.d("storeEventData");
        if (showEventList == null || showEventList.size() == 0) {
            return;
        }

        synchronized (mTreeSet) {
            mTreeSet.clear();

            if (mEventSet != null) {
                mEventSet.clear();
            }

            mEventSet = null;

            // Events are ordered by start time
            mTreeSet.addAll(showEventList);

            // The wrapper shares mTreeSet's start-time order, so iterating mEventSet yields the
            // earliest event first.
            mEventSet = Collections.synchronizedSet(mTreeSet);

            // Saves a copy in start-time order under the key that deleteEventData removes.
            PreferenceManager.getInstance(ViceApplication.getContext()).saveViceModelArrayList("live_show_event_state_list", new ArrayList<ShowStateEventModel>(mEventSet));
        }
    }

    /**
     * Works out the delay to the next boundary from the first event. If that event is upcoming,
     * the delay runs to its start; if it is running, to its end; otherwise the delay is 0 and no
     * timer is set.
     */
    private void setTimerForNextStateChange(Set<ShowStateEventModel> eventSet) {
        Timber.d("setTimerForNextStateChange");
        long nextTimeIntervalMillis;

        if (eventSet == null || eventSet.size() == 0) {
            return;
        }

        // Keeps an armed timer in place, so the second call made through performStateChange right
        // after a fetch does nothing.
        if (timerForStateChange != null && timerForStateChange.scheduledTime) {
            //Timer is already set.
            return;
        }

        Iterator stateEventIterator = eventSet.iterator();
        if (stateEventIterator.hasNext()) {
            ShowStateEventModel currentEvent = (ShowStateEventModel) stateEventIterator.next();
            ShowStateEventModel nextEvent = getNextStateEvent(eventSet);

            // When the next event is the first event itself, the first event has not started yet.
            if (nextEvent != null &&
                    currentEvent.id.equals(nextEvent.id)) {

                Date nextEventDate = ViewHelper.getDateInTimeZone(nextEvent.start_time, TimeZone.getTimeZone("GMT"));
                // Boundaries at or after the next list refresh are not timed: start 7000 with
                // refresh at 6000 gives 0, while start 4000 with clock 1000 gives 3000.
                if (nextEventDate.getTime() >= dateForNextEventListUpdateMillis) {
                    nextTimeIntervalMillis = 0;
                } else {
                    nextTimeIntervalMillis = nextEventDate.getTime() - getCurrentServerTime();
                }
            } else {
                int currentState = checkShowEventStatus(currentEvent);
                if (currentState == EVENT_STATUS_NOW) {
                    Date currentEventEndDate = ViewHelper.getDateInTimeZone(currentEvent.end_time, TimeZone.getTimeZone("GMT"));
                    nextTimeIntervalMillis = currentEventEndDate.getTime() - getCurrentServerTime();
                } else {
                    nextTimeIntervalMillis = 0;
                }
            }

            Timber.d("setTimerForNextStateChange - nextTimeIntervalMillis: " + nextTimeIntervalMillis);

            // Zero or negative delays arm nothing, so a boundary already passed only shows up on
            // the next query.
            if (nextTimeIntervalMillis > 0) {
                Timber.d("setTimerForNextStateChange - setting timer..");
                if (timerForStateChange != null) {
                    timerForStateChange.cancel();
                }

                timerForStateChange = new ViceTimer();
                timerForStateChange.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Timber.d("setTimerForNextStateChange - time is up");
                        // Cleared before performStateChange so its call to
                        // setTimerForNextStateChange is not stopped by the already-armed check and
                        // can schedule the following boundary.
                        timerForStateChange.scheduledTime = false;
                        performStateChange();
                    }
                }, nextTimeIntervalMillis);
            }
        }
    }

    /**
     * Prunes, re-arms the timer for the next boundary, then posts a LiveStateEvent with no
     * payload; when triggered by the timer it runs on the timer's thread.
     */
    private void performStateChange() {
        Timber.d("performStateChange");
        mEventSet = removeExpiredAndSortEventsSet(mEventSet);
        setTimerForNextStateChange(mEventSet);
        LiveStateEvent liveStateEvent = new LiveStateEvent(null);
        EventBus.getDefault().post(liveStateEvent);
    }

    /**
     * Removes past events from the given set in place and returns the same set, not a copy; the
     * set must be non-null.
     */
    public synchronized Set<ShowStateEventModel> removeExpiredAndSortEventsSet(Set<ShowStateEventModel> eventSet) {
        Timber.d("removeExpiredAndSortEventsSet");
        synchronized (mTreeSet) {
            Iterator iterator = eventSet.iterator();
            ShowStateEventModel liveEvent;

            while (iterator.hasNext()) {
                liveEvent = (ShowStateEventModel) iterator.next();
                int stateType = checkShowEventStatus(liveEvent);

                if (stateType == EVENT_STATUS_PAST) {
                    iterator.remove();
                }
            }
        }
        return eventSet;
    }

    /**
     * A fresh placeholder each call, with event_type "generic" and every other field at the
     * model's defaults.
     */
    private ShowStateEventModel getDefaultShowStateEvent() {
        Timber.d("getDefaultShowStateEvent");

        ShowStateEventModel defaultEvent = new ShowStateEventModel();
        defaultEvent.event_type = "generic";

        return defaultEvent;
    }

    private long getCurrentServerTime() {
        Timber.d("getCurrentServerTime - System.currentTimeMillis(): " + System.currentTimeMillis());
        Timber.d("getCurrentServerTime - serverTime: " + serverTimeDelta);
        // With delta 1500 and clock 2000, the difference is 500 and the sum is 2000 again, so the
        // result equals System.currentTimeMillis().
        long timeStampDiffMillis = System.currentTimeMillis() - serverTimeDelta;
        return serverTimeDelta + timeStampDiffMillis;
    }

}
