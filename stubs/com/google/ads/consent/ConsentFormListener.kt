// Stand-in for the ads consent library (see ConsentStatus.kt).
package com.google.ads.consent

abstract class ConsentFormListener {
    /** The form has loaded. */
    open fun c() {}

    /** The form has opened. */
    open fun d() {}

    open fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {}

    open fun onConsentFormError(reason: String?) {}
}
