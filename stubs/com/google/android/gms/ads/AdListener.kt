// Stand-in for the mobile ads SDK's banner listener (see MobileAds.kt).
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
