/*
 * Holds string names shared with remote config: one is the success flag in the fetch-completed
 * event bundle, and the others name config parameters.
 */
package com.torderex.sharedcode.utils.remoteconfig

/**
 * Constant values used for accessing/using Firebase's RemoteConfig.
 */
class RemoteConfigConstants {

    companion object {
        // Event identifiers
        const val IS_SUCCESSFUL = "is_successful"

        /* Keys */
        const val APP_IS_DEPRECATED = "app_is_deprecated"
        /**
         * Each app variant has its own version parameter.
         */
        const val VICE_APP_VERSION = "vice_android_app_versions"
        const val VICELAND_APP_VERSION = "viceland_android_app_versions"
        const val VICENEWS_APP_VERSION = "vicenews_android_app_versions"
        const val HIDE_POPULAR_CONTENT = "vice_android_hide_popular_content"
    }
}
