// Stand-in for the mobile ads SDK's banner size in dp (see MobileAds.kt).
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {
    var isAdaptive: Boolean = false

    companion object {
        /** The standard 320x50 banner. */
        val BANNER = AdSize(320, 50)
    }
}
