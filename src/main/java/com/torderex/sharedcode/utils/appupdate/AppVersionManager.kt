/*
 * Decides at startup whether the app is deprecated, must update, should be offered an update, or
 * can continue, and posts the result as a RemoteConfigEvent on the default EventBus.
 * checkAppDeprecation reads the remote config object and calls checkVersionUpdate unless the
 * deprecation flag is 1. checkVersionUpdate loads "minimum" and "latest" into appVersions before
 * comparing them with the built-in version. Two preference entries make a suggested update
 * reappear until dismissed, and return after dismissal only when a newer latest version arrives.
 */
package com.torderex.sharedcode.utils.appupdate

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.torderex.sharedcode.application.ViceApplication
import com.torderex.sharedcode.utils.EventBus.RemoteConfigEvent
import com.torderex.sharedcode.utils.PreferenceManager
import com.torderex.sharedcode.utils.remoteconfig.RemoteConfigManager

import de.greenrobot.event.EventBus

import timber.log.Timber

object AppVersionManager {

    /**
     * Empty until loaded, and getAppUpdateStatus then returns "up_to_date" because comparisons
     * with null are false.
     */
    private var appVersions = HashMap<String, AppVersion>()

    @AppVersionUpdateConstants.AppUpdateStatus
    fun getAppUpdateStatus() : String {
        val currentVersion = getCurrentAppVersion()
        val minimumVersion = getMinimumVersion()
        val latestVersion = getLatestVersion()

        // Minimum is tested first: with current 1.1.19, minimum 1.2.0 and latest 1.3.0 the result
        // is "force_update", not "suggest_update".
        return when {
            currentVersion.isLessThanVersion(minimumVersion) -> "force_update"
            currentVersion.isLessThanVersion(latestVersion) -> "suggest_update"
            else -> "up_to_date"
        }
    }

    fun checkAppDeprecation(){
        RemoteConfigManager.getValueForKey(appVersionRemoteConfigKey())?.let {
            // When the config object or this key is missing, or the flag is a value other than
            // null, 0 or 1, no event is posted.
            if (it.has("app_is_deprecated")) {
                when(RemoteConfigManager.getValueFromJsonObject(it, "app_is_deprecated", Int::class.java)) {
                    null -> checkVersionUpdate()
                    0 -> checkVersionUpdate()
                    1 -> EventBus.getDefault().post(RemoteConfigEvent("no_longer_supported", null))
                }
            }
        }
    }

    fun getMinimumVersion(): AppVersion? {
        return appVersions?.get("minimum")
    }

    fun getLatestVersion(): AppVersion? {
        return appVersions?.get("latest")
    }

    fun getCurrentAppVersion(): AppVersion {
        // Splitting on dots turns "1.1.19" into major 1, minor 1, patch 19; fewer than three parts
        // would throw.
        val versionList: List<String> = "1.1.19".replace("-DEBUG","").split(".")
        return AppVersion(
            major = versionList[0].toInt() ,
            minor = versionList[1].toInt(),
            patch = versionList[2].toInt(),
        )
    }

    fun checkVersionUpdate(){
        // Get app versions from RemoteConfig
        getAppVersionsFromRemoteConfig(RemoteConfigManager.getValueForKey(appVersionRemoteConfigKey()))

        when (getAppUpdateStatus()) {
            "force_update" -> {
                // Show the Force Update dialog
                EventBus.getDefault().post(RemoteConfigEvent("show_force_update", null))
            }

            "suggest_update" -> {

                val lastSuggestedAppUpdateStored = PreferenceManager
                    .getInstance(ViceApplication.getContext())
                    .getString("last_suggested_app_version_update", null)

                val lastSuggestedAppVersionUpdateStored = getAppVersionFromString(lastSuggestedAppUpdateStored)

                val dismiss = PreferenceManager
                    .getInstance(ViceApplication.getContext())
                    .getBoolean("suggested_app_version_update_dismiss", false)

                // Nothing stored, or a stored version older than latest, starts a new suggestion:
                // the dismiss flag is reset and latest's JSON is saved, so each newer latest
                // version is offered again even after an earlier dismissal.
                if(lastSuggestedAppVersionUpdateStored==null || lastSuggestedAppVersionUpdateStored.isLessThanVersion(getLatestVersion())) {
                    PreferenceManager
                        .getInstance(ViceApplication.getContext())
                        .putBoolean("suggested_app_version_update_dismiss", false)

                    PreferenceManager
                        .getInstance(ViceApplication.getContext())
                        .putString("last_suggested_app_version_update", getLatestVersion().toString())

                    EventBus.getDefault().post(RemoteConfigEvent("show_suggest_update", null))

                } else {
                    // The stored version equals latest: the dialog is shown again until "maybe
                    // later" sets the dismiss flag. A stored version newer than latest also ends
                    // in "setup_app".
                    if(lastSuggestedAppVersionUpdateStored.isEqual(getLatestVersion()) && !dismiss) {
                        PreferenceManager
                            .getInstance(ViceApplication.getContext())
                            .putBoolean("suggested_app_version_update_dismiss", false)

                        EventBus.getDefault().post(RemoteConfigEvent("show_suggest_update", null))
                    } else {
                        EventBus.getDefault().post(RemoteConfigEvent("setup_app", null))
                    }
                }
            }
            "up_to_date" -> {
                EventBus.getDefault().post(RemoteConfigEvent("setup_app", null))
            }
        }
    }

    private fun getAppVersionsFromRemoteConfig(jsonObject: JsonObject?) {
        jsonObject?.let {
            // The map is cleared only when a config object exists, so a null config keeps earlier
            // values, while an object without a key leaves that key absent.
            appVersions.clear()
            if (it.has("minimum")) {
                RemoteConfigManager.getValueFromJsonObject(it, "minimum", AppVersion::class.java).let { appVersion ->
                    Timber.d("minimum: $appVersion")
                    appVersions["minimum"] = appVersion
                }
            }
            if (it.has("latest")) {
                RemoteConfigManager.getValueFromJsonObject(it, "latest", AppVersion::class.java).let { appVersion ->
                    Timber.d("latest: $appVersion")
                    appVersions["latest"] = appVersion
                }
            }
        }
    }

    fun getAppVersionFromString(value: String?): AppVersion? {
        // Parses JSON written by AppVersion.toString; null, empty or malformed input returns null,
        // which checkVersionUpdate treats as never suggested.
        return value?.let { if (it != "") try {
            GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(it, object : TypeToken<AppVersion>() {}.type) } catch (e: Exception) {
            e.printStackTrace()
            null
            }
        else null  }
    }

    private fun appVersionRemoteConfigKey(): String {
        return "vicenews_android_app_versions"
    }

    fun int() {}
}
