/*
 * Tracks app visibility and foreground state from activity lifecycle callbacks and reports launch,
 * resume and background events to analytics. Static counters are compared in pairs: started
 * against stopped for visibility, and resumed against paused for foreground. A separate
 * appInForeground flag is cleared only by onTrimMemory when the UI is hidden, and the next resume
 * then reports "Resume". The activity from the most recent callback is kept for that background
 * step.
 */
package com.torderex.sharedcode.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torderex.sharedcode.application.ViceApplication;
import com.torderex.sharedcode.ui.BaseCastActivity;
import com.torderex.sharedcode.ui.LaunchActivity;
import com.torderex.sharedcode.utils.analytics.AnalyticsManager;

import java.util.HashMap;

import timber.log.Timber;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2
{
  /**
   * Static, so the counts are shared across instances and read by the static queries; they only
   * grow, and only their differences matter.
   */
  private static int resumed;
  private static int paused;
  private static int started;
  private static int stopped;

  /**
   * Starts true, so the first resume after launch does not report "Resume".
   */
  private static boolean appInForeground = true;
  private Activity currentActivity = null;


  public static boolean isApplicationVisible()
  {
    return started > stopped;
  }

  public static boolean isApplicationInForeground()
  {
    return resumed > paused;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle)
  {
    currentActivity = activity;
    // Runs for every created activity, not only the launch activity.
    ViceApplication.initAnalyticsCoreLibs();

    if (activity instanceof LaunchActivity)
    {
      PreferenceManager preferenceManager = PreferenceManager.getInstance(ViceApplication.getContext());
      SharedPreferences preferences = preferenceManager.getPrefs();

      Long timestamp = System.currentTimeMillis();

      // Records each launch time with the given pattern. The first-time value is written only
      // while "first_app_launch" is still true (its default), and the flag is then cleared.
      preferences.edit().putString("last_time_app_used",
        ViewHelper.dateToFormatString(timestamp, "yyyy-MM-dd'T'HH:mm'Z'")).commit();
      if (preferences.getBoolean("first_app_launch", true))
      {
        preferences.edit().putBoolean("first_app_launch", false).apply();
        preferences.edit().putString("first_time_app_used",
          ViewHelper.dateToFormatString(timestamp, "yyyy-MM-dd'T'HH:mm'Z'")).commit();
      }

      AnalyticsManager.getInstance().trackKruxEvent("App Open", null);
      trackApplicationStateEvent("Launch");
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity)
  {

  }

  @Override
  public void onActivityStarted(Activity activity)
  {
    currentActivity = activity;
    started++;

    Timber.d("onActivityStarted BGTEST ActivityIsVisible: " + (started > stopped));
    // True when this start leaves exactly one more start than stops, meaning the first activity to
    // become visible after none were.
    if (started == stopped + 1)
    {
      Timber.d("onActivityStarted " + "- back from background..");
    }
  }

  @Override
  public void onActivityResumed(Activity activity)
  {
    currentActivity = activity;
    resumed++;

    Timber.d("BGTEST ActivityInForground: " + (resumed > paused));
    // Read before the flag is reset, so a resume is reported only when it follows a UI_HIDDEN
    // trim.
    boolean backFromBackground = !appInForeground;
    appInForeground = true;
    if (backFromBackground)
    {
      trackApplicationStateEvent("Resume");
    }
  }

  @Override
  public void onActivityPaused(Activity activity)
  {
    currentActivity = activity;
    paused++;


  }

  @Override
  public void onActivityStopped(Activity activity)
  {
    currentActivity = activity;
    stopped++;
    Timber.d("onActivityStopped BGTEST ActivityIsVisible: " + (started > stopped));

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
  {

  }

  // UI hidden means the whole app went to the background
  @Override
  public void onTrimMemory(int level)
  {
    // Other trim levels are ignored. currentActivity is the activity from the latest callback,
    // and its cast listeners are removed only when it is a BaseCastActivity.
    if (level == TRIM_MEMORY_UI_HIDDEN)
    {
      appInForeground = false;
      if (currentActivity != null && currentActivity instanceof BaseCastActivity)
      {
        ((BaseCastActivity) currentActivity).removeCastListeners();
      }
      trackApplicationStateEvent("Background");
    }
  }

  /**
   * Sends one "App State" event whose data map holds the state under "appState".
   */
  private void trackApplicationStateEvent(String state)
  {
    HashMap<String, Object> eventInfo = new HashMap<>();
    eventInfo.put("appState", state);
    AnalyticsManager.getInstance().trackEventByType("state", "App State", "VICE News", "", null, eventInfo);
  }

  @Override
  public void onConfigurationChanged(Configuration configuration)
  {

  }

  @Override
  public void onLowMemory()
  {

  }
}
