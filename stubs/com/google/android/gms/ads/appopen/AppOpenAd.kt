// Stand-in for the mobile ads SDK's app-open ad (see ../MobileAds.kt).
package com.google.android.gms.ads.appopen

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.loadUnit

class AppOpenAd private constructor() : FullScreenAd() {
    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}

        open fun onAdFailedToLoad(error: LoadAdError) {}
    }

    companion object {
        const val APP_OPEN_AD_ORIENTATION_PORTRAIT = 1

        /**
         * Ignores context, request and orientation, unlike the SDK, which loads the ad with them.
         */
        fun load(context: Context, unitId: String, request: AdRequest, orientation: Int, callback: AppOpenAdLoadCallback) =
            loadUnit(unitId, { callback.onAdLoaded(AppOpenAd()) }, callback::onAdFailedToLoad)
    }
}
