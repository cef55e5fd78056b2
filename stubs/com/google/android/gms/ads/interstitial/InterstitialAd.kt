// Stand-in for the mobile ads SDK's interstitial ad (see ../MobileAds.kt).
package com.google.android.gms.ads.interstitial

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.loadUnit

class InterstitialAd private constructor() : FullScreenAd() {
    companion object {
        /**
         * Context and request are ignored here, unlike the SDK, which loads the ad with them.
         */
        fun load(context: Context, unitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            loadUnit(unitId, { callback.onAdLoaded(InterstitialAd()) }, callback::onAdFailedToLoad)
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
