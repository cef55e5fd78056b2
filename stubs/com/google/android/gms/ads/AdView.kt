// Stand-in for the mobile ads SDK's banner view (see MobileAds.kt): a filled banner is a plain
// solid box with the word "Ad" at its size.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

class AdView(context: Context) : TextView(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) = loadUnit(adUnitId, {
        val density = resources.displayMetrics.density
        val size = adSize ?: AdSize.BANNER
        layoutParams?.let {
            it.width = (size.width * density).toInt()
            it.height = (size.height * density).toInt()
            layoutParams = it
        }
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0x1E, 0x5A, 0x8C))
        adListener?.onAdLoaded()
    }, { adListener?.onAdFailedToLoad(it) })
}
