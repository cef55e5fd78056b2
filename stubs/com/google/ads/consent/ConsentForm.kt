// Stand-in for the ads consent library (see ConsentStatus.kt): the form is a plain dialog with the
// offered choices.
package com.google.ads.consent

import android.app.AlertDialog
import android.content.Context
import java.net.URL

class ConsentForm(private val builder: Builder) {
    class Builder(val context: Context, val privacyUrl: URL?) {
        var listener: ConsentFormListener? = null
        val choices = mutableListOf<ConsentStatus>()

        fun withListener(listener: ConsentFormListener) = apply { this.listener = listener }

        fun withPersonalizedAdsOption() = apply { choices.add(ConsentStatus.PERSONALIZED) }

        fun withNonPersonalizedAdsOption() = apply { choices.add(ConsentStatus.NON_PERSONALIZED) }
    }

    fun load() {
        if (builder.privacyUrl == null) builder.listener?.onConsentFormError("No privacy policy URL")
        else builder.listener?.onConsentFormLoaded()
    }

    /** Shows the form; a choice is stored and closes it. */
    fun show() {
        val choices = builder.choices
        AlertDialog.Builder(builder.context)
            .setItems(choices.map { it.name.lowercase().replace('_', '-') }.toTypedArray()) { _, which ->
                ConsentInformation.getInstance(builder.context).consentStatus = choices[which]
                builder.listener?.onConsentFormClosed(choices[which], false)
            }
            .show()
        builder.listener?.onConsentFormOpened()
    }
}
