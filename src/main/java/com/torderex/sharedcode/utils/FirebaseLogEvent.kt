/*
 * Sends one Firebase Analytics event whose parameters are the caller's extras merged with fixed
 * app, locale, connectivity, device and authentication fields. Each call builds a fresh Bundle, so
 * the caller's extras are not modified.
 */
package com.torderex.sharedcode.utils

import android.os.Build
import android.os.Bundle

import com.torderex.sharedcode.application.ViceApplication
import com.torderex.sharedcode.utils.auth.ap.delegates.AdobePassDelegate

class FirebaseLogEvent {

    companion object FACTORY {

        fun log(eventName: String, className: String, extras: Bundle?) {
            val bundle = Bundle()

            // Extras are copied first, so an extra whose key matches a standard key such as
            // "className" is overwritten by the value set below.
            extras?.let {
                bundle.putAll(it)
            }

            bundle.putString("className", className)
            bundle.putBoolean("isInternetAvailable", ApiHelper.isInternetAvailable())
            bundle.putString("apiLocale", LocaleHelper.getInstance().getApiLocale().toString())
            bundle.putString("UserPhysicalLocale", LocaleHelper.getInstance().userPhysicalLocale)
            bundle.putString("appVersion", "1.1.19(104)")
            bundle.putString("buildType", "RELEASE")
            bundle.putString("deviceModel", Build.MODEL)
            bundle.putString("device", Build.DEVICE)
            bundle.putInt("versionSDK", Build.VERSION.SDK_INT)

            // The authentication flag is added only when the delegate instance exists, and
            // provider id and name only when the user is authenticated.
            AdobePassDelegate.getInstance()?.let {
                bundle.putBoolean("isAuthenticated", AdobePassDelegate.getInstance().isAuthenticated)
                if(AdobePassDelegate.getInstance().isAuthenticated){
                    bundle.putString("providerId", AdobePassDelegate.getInstance().provider.id)
                    bundle.putString("providerName", AdobePassDelegate.getInstance().provider.name)
                }
            }

            ViceApplication.getFirebaseAnalytics().logEvent(eventName, bundle)
        }

    }

}
