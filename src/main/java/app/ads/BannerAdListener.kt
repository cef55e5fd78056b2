/*
 * Handles banner load results. On failure it retries the next ad unit id through
 * AdsManager.loadBannerUnit, which installs a fresh listener with one id fewer each time; on
 * success it invokes the optional callback.
 */
package app.ads

import android.widget.RelativeLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError

class BannerAdListener(
    private val callback: (() -> Unit)?,
    private val adUnitIds: Array<String>,
    private val adsManager: AdsManager,
    private val layout: RelativeLayout,
    private val adSize: AdSize
) : AdListener() {

    /**
     * Executed when an ad request fails.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // With no ids left, the failure is dropped and the failed AdView stays in the layout.
        if (this.adUnitIds.isNotEmpty()) {
            this.adsManager.loadBannerUnit(
                layout,
                this.adUnitIds[0],
                this.adSize,
                this.adUnitIds.drop(1)
                    .toTypedArray(),
                this.callback
            )
        }
    }

    override fun onAdLoaded() {
        if (this.callback !== null) {
            this.callback.invoke()
        }
    }
}
