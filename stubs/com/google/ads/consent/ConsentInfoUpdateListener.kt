// Stand-in for the ads consent library (see ConsentStatus.kt).
package com.google.ads.consent

interface ConsentInfoUpdateListener {
    fun onConsentInfoUpdated(consentStatus: ConsentStatus)

    fun onFailedToUpdateConsentInfo(reason: String?)
}
