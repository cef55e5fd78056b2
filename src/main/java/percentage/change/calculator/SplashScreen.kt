/*
 * Shows an interstitial as soon as InterstitialActivity hands one over, and separately opens the
 * main screen after a fixed delay. adLoadedCallback keeps the ad in fullScreenAd, attaches a
 * FullScreenAdCallback and shows it. startContent posts OpenMainRunnable on the main looper to run
 * SPLASH_MILLIS later.
 */
package percentage.change.calculator

import android.os.Handler
import android.os.Looper
import app.ads.InterstitialActivity
import app.ui.listeners.FullScreenAdCallback
import app.ui.listeners.OpenMainRunnable
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * The launcher screen: shows an interstitial when one arrives, then opens the main screen.
 */
class SplashScreen : InterstitialActivity() {
    @JvmField
    var fullScreenAd: InterstitialAd? = null

    override fun isAdEnabled(): Boolean = true

    override fun getAdUnitIds(): Array<String> = arrayOf(
        "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_1",
        "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_2")

    override fun adLoadedCallback(): () -> Unit = {
        loadedAd?.let { ad ->
            fullScreenAd = ad
            ad.fullScreenContentCallback = FullScreenAdCallback(this)
            ad.show(this)
        }
    }

    override fun initViews() {
        setContentView(R.layout.splash)
    }

    override fun startContent() {
        Handler(Looper.getMainLooper()).postDelayed(OpenMainRunnable(this), SPLASH_MILLIS)
    }

    companion object {
        /**
         * Two seconds. The tests advance the main looper by exactly this much to reach
         * MainActivity.
         */
        const val SPLASH_MILLIS = 2000L
    }
}
