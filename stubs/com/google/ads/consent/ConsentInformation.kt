// Stand-in for the ads consent library (see ConsentStatus.kt): the status is kept in shared
// preferences, and the EEA is told from the device locale's country.
package com.google.ads.consent

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.Locale

class ConsentInformation private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE)

    var consentStatus: ConsentStatus
        get() = ConsentStatus.valueOf(prefs.getString(STATUS, null) ?: ConsentStatus.UNKNOWN.name)
        set(value) = prefs.edit().putString(STATUS, value.name).apply()

    fun isRequestLocationInEeaOrUnknown(): Boolean = Locale.getDefault().country.let { it.isEmpty() || it in EEA }

    /** Answers later with the stored status. */
    fun requestConsentInfoUpdate(publisherIds: Array<String>, listener: ConsentInfoUpdateListener) {
        Handler(Looper.getMainLooper()).post { listener.onConsentInfoUpdated(consentStatus) }
    }

    companion object {
        private const val STATUS = "status"
        private val EEA = setOf(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE",
            "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE")

        @JvmStatic
        fun getInstance(context: Context) = ConsentInformation(context.applicationContext ?: context)
    }
}
