/*
 * Wraps one FirebaseRemoteConfig instance. The object initializer sets a one-hour minimum fetch
 * interval. fetchRemoteConfigValues fetches and activates, then announces the outcome on the
 * EventBus. The getters read activated values by key. Until that event arrives, the getters see
 * only whatever was activated earlier.
 */
package com.torderex.sharedcode.utils.remoteconfig

import android.os.Bundle

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import com.torderex.sharedcode.utils.EventBus.RemoteConfigEvent

import de.greenrobot.event.EventBus

import java.lang.ref.SoftReference

import timber.log.Timber

/**
 * Singleton for accessing and retrieving the current remote config values.
 */
object RemoteConfigManager {

    private var remoteConfig: SoftReference<FirebaseRemoteConfig> = SoftReference(FirebaseRemoteConfig.getInstance())
    var hasFetchedRemoteConfigValues: Boolean = false

    init {
        Timber.d("init...")
        // A fetch within 3600 seconds of the last successful one is served from cache rather than
        // the network.
        val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build()
        remoteConfig?.get()!!.setConfigSettingsAsync(configSettings)
    }

    fun init() {
        // Calling this only forces the object's initializer to run.
    }

    fun fetchRemoteConfigValues() {
        remoteConfig?.get()!!.fetchAndActivate()
            .addOnCompleteListener(OnCompleteListener { task ->
                if (task.isSuccessful) {
                    // task.result is true only when newly fetched values were activated, so a
                    // successful task can log false when nothing changed.
                    Timber.d("Config params updated: ${task.result}")
                    Timber.d("Fetch and activate succeeded")
                } else {
                    Timber.d("Fetch failed")
                }
                // The event is posted on both success and failure, and its is_successful flag
                // tells subscribers which.
                val bundle = Bundle()
                bundle.putBoolean(RemoteConfigConstants.IS_SUCCESSFUL, task.isSuccessful)
                EventBus.getDefault().post(RemoteConfigEvent("fetch_config_completed", bundle))

            })
    }

    fun getIntForKey(key: String) : Int {
        // The value is read as a double and truncated toward zero, so 2.9 yields 2.
        return remoteConfig?.get()!!.getValue(key).asDouble().toInt()
    }

    fun getBooleanForKey(key: String) : Boolean {
        return remoteConfig?.get()!!.getValue(key).asBoolean()
    }

    fun getValueForKey(key: String) : JsonObject? {
        val json = remoteConfig?.get()!!.getValue(key).asString()

        // Malformed JSON is caught and logged, and the method returns null instead of throwing.
        try {
            val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create() // skips fields without @Expose
            return gson.fromJson<JsonObject>(json, object : TypeToken<JsonObject>() {}.type)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return null
    }

    fun <T> getValueFromJsonObject(jsonObject: JsonObject, propertyKey: String, tClass: Class<T>) : T? {
        try {
            val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create() // skips fields without @Expose
            // An absent property makes jsonObject.get return null, which Gson converts to null. A
            // conversion error also ends in null.
            return gson.fromJson<T>(jsonObject.get(propertyKey), tClass)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return null
    }

}
