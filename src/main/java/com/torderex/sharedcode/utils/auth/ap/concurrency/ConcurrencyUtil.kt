/*
 * Checks whether a provider's id matches one of a fixed set of MVPD ids: the nested enum holds the
 * ids and the companion performs the lookup.
 */
package com.torderex.sharedcode.utils.auth.ap.concurrency

import com.torderex.sharedcode.utils.auth.model.IProvider

class ConcurrencyUtil {
    enum class MVPD(val id: String) {
        CHARTER("Charter_Direct"),
        SPECTRUM("Spectrum")
    }

    companion object FACTORY {
        fun isValidMVPD(provider: IProvider?): Boolean {
            // Return true for Spectrum or Charter, false otherwise
            if (provider?.id != null && provider.id.isNotEmpty()) {
                // Matching is exact and case-sensitive, so a provider id of "spectrum" returns
                // false.
                return MVPD.values().firstOrNull { it.id == provider.id } != null
            }

            return false
        }
    }
}
