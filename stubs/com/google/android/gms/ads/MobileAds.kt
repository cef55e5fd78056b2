// Stand-in for the mobile ads SDK, which is not served: no ad service is reached. A unit id of the
// form ca-app-pub-<publisher>/<unit> fills, any other fails; every answer comes later on the main
// thread.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

object MobileAds {
    fun initialize(context: Context, listener: () -> Unit) {
        later(listener)
    }
}

private val UNIT_ID = Regex("ca-app-pub-[^/]+/.+")

internal fun later(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}

/** Answers a load of unitId later: filled, or failed with an error that says why. */
internal fun loadUnit(unitId: String, filled: () -> Unit, failed: (LoadAdError) -> Unit) = later {
    if (UNIT_ID.matches(unitId)) filled() else failed(LoadAdError("No fill: bad ad unit id '$unitId'"))
}
