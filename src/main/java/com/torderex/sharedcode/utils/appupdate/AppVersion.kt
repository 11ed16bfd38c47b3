/*
 * Holds a major.minor.patch version that Gson reads from remote config JSON, and compares versions
 * field by field, most significant first. equals and hashCode use only the three numbers, and
 * toString produces the JSON that AppVersionManager stores and parses back.
 */
package com.torderex.sharedcode.utils.appupdate

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppVersion(
    @SerializedName("major") @Expose var major:Int,
    @SerializedName("minor") @Expose var minor:Int,
    @SerializedName("patch") @Expose var patch:Int
) {

    /**
     * Example: 1.4.9 is less than 2.0.0 by major, and 2.3.9 is less than 2.4.0 by minor. A null
     * argument gives false, so a missing remote version never counts as newer.
     */
    fun isLessThanVersion(appVersion:AppVersion?):Boolean{
        if(appVersion==null) {
            return false
        }
        if (major < appVersion.major) {
            return true
        } else if(major == appVersion.major && minor < appVersion.minor) {
            return true
        } else if(major == appVersion.major && minor == appVersion.minor && patch < appVersion.patch) {
            return true
        }
        return false
    }

    /**
     * Gives the same result as equals for a non-null version; null gives false.
     */
    fun isEqual(appVersion: AppVersion?):Boolean {
        if(appVersion==null)
            return false
        return this?.major == appVersion.major && this?.minor == appVersion.minor && this?.patch == appVersion.patch
    }

    override fun toString(): String {
        return GsonBuilder().create().toJson(this, AppVersion::class.java)
    }

    override fun hashCode(): Int {
        var result = major
        result = 31 * result + minor
        result = 31 * result + patch
        return result
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else other is AppVersion &&
                other?.major == this?.major && other.minor == this.minor && other.patch == this.patch
        }
}
