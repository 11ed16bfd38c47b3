/*
 * Gson-mapped holder for a session's date, expiration and location, each stored as a string.
 */
package com.torderex.sharedcode.utils.auth.ap.concurrency.model

import com.google.gson.annotations.SerializedName

data class ConcurrencySession (
        @SerializedName("date") var date: String,
        @SerializedName("expiration") var expiration: String,
        @SerializedName("location") var location:String
)
