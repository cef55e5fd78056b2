/*
 * Loads banner and interstitial ads through the Google Mobile Ads SDK and falls back through a
 * list of ad unit ids when a load fails. The companion's factory builds instances from a shared
 * window manager and session manager, and both must be assigned before the first createAdsManager
 * call. Banners go from loadAdaptiveBanner, which sizes the ad from the layout and screen, through
 * loadBanners to loadBannerUnit, and BannerAdListener retries on failure. Interstitial loads are
 * gated by the session manager's pause state and session count, and they report the ad, or null,
 * through a callback.
 */
package app.ads

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.WindowManager
import android.widget.RelativeLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Every instance calls MobileAds.initialize when it is constructed. The window manager is only
 * used to find the display below API 30.
 */
class AdsManager(
    private val context: Context,
    private val windowManager: WindowManager,
    private val sessionManager: AdSessionManager,
) {

    class AdsManagerFactory {
        /**
         * Locks on the factory while building. It reads the companion's lateinit fields, so
         * calling it before they are assigned throws.
         */
        fun createAdsManager(context: Context): AdsManager {
            synchronized(this) {
                return AdsManager(context, windowManager, sessionManager)
            }
        }

        /** Records one app start in the companion's session manager, which must be set first. */
        fun initialize(context: Context) {
            sessionManager.recordStart()
        }
    }

    companion object {
        lateinit var windowManager: WindowManager
        lateinit var sessionManager: AdSessionManager

        val FACTORY = AdsManagerFactory()
        /**
         * loadInterstitial compares the session manager's count against this value plus one.
         */
        var adSessionCount: Int = 0
        var adLoadCount: Int = 0
        var adInterval: Int = 0
        var adStartCount: Int = 0
    }


    class AdsManagerException(message: String) : Exception("AdsManager: $message")

    private val logTag = "adsmanager"

    /**
     * Runs on every construction with an empty completion listener, and nothing here waits for it
     * to finish before loading.
     */
    init {
        MobileAds.initialize(
            context
        ) { }
    }


    fun loadBannerUnit(
        layout: RelativeLayout,
        unitId: String,
        size: AdSize,
        units: Array<String>,
        callback: (() -> Unit)?,
    ) {

        // Rejects an empty id before the layout is touched, so the previous ad stays in place.
        if (unitId.isEmpty()) {
            throw AdsManagerException("Missing unit id")
        }

        // Clears any earlier AdView, so each call leaves one ad in the layout.
        layout.removeAllViews()

        val adView = AdView(this.context)

        adView.setAdSize(size)

        adView.adUnitId = unitId

        layout.addView(adView)

        adView.loadAd(AdRequest.Builder().build())

        // The listener carries the remaining ids, so a failure retries with the next one. For
        // example, ids [a, b, c] try a, then b with [c], then c with [], and then stop.
        adView.adListener = BannerAdListener(callback, units, this, layout, size)

    }

    fun loadAdaptiveBanner(layout: RelativeLayout, units: Array<String>) {
        // Nothing is loaded while the session manager reports a pause.
        if (!sessionManager.isPaused()) {
            val outMetrics = DisplayMetrics()
            // API 30 and later read the display from the context; older versions use the window
            // manager's default display.
            val display: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.display
            } else {
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay
            }
            var density: Float
            @Suppress("DEPRECATION")
            display?.getRealMetrics(outMetrics)
            density = outMetrics.density

            var adWidthPixels = layout.width.toFloat()

            // If the ad hasn't been laid out, default to the full screen width
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            // Converts the width to dp. A 1080 px layout at density 2.625 gives 411.
            val adWidth = (adWidthPixels / density).toInt()


            val applicationContext: Context = this.context.applicationContext ?: this.context
            val resources = applicationContext.resources
            val screenMetrics = resources?.displayMetrics
            // The value -1 marks missing screen metrics, which selects the fixed BANNER size
            // below.
            var screenHeight = -1
            if (resources?.configuration == null || screenMetrics == null) {
            } else {
                screenHeight = (screenMetrics.heightPixels / screenMetrics.density).roundToInt()
            }


            val adSize = if (screenHeight == -1) {
                AdSize.BANNER
            } else {
                // Caps the height at 90 dp or 15% of the screen height, whichever is smaller.
                // Continuing the example, an 891 dp screen gives min(90, 134) = 90.
                val maxHeight = min(90, (0.15F * screenHeight).roundToInt())
                // Scales the height by width band. 411 dp falls in the last band, giving 50 * 411
                // / 320 = 64.
                var adaptiveHeight: Int = if (adWidth > 655) {
                    (90F * (adWidth / 728F)).roundToInt()
                } else if (adWidth > 632) {
                    81
                } else if (adWidth > 526) {
                    (60F * (adWidth / 468F)).roundToInt()
                } else if (adWidth > 432) {
                    68
                } else {
                    (50F * (adWidth / 320F)).roundToInt()
                }
                adaptiveHeight = if (adaptiveHeight > maxHeight) {
                    maxHeight
                } else {
                    adaptiveHeight
                }
                // The 50 dp floor is applied after the cap, so the floor wins on short screens: a
                // 300 dp screen caps at 45 but ends at 50.
                adaptiveHeight = if (adaptiveHeight < 50) {
                    50
                } else {
                    adaptiveHeight
                }
                AdSize(adWidth, adaptiveHeight)
            }
            adSize.isAdaptive = true
            loadBanners(layout, units, adSize)
        }
    }


    /** <-------- Interstitials Ads --------> */
    fun loadInterstitial(
        unitId: String,
        units: Array<String>,
        callback: (InterstitialAd?) -> Unit,
        closeCallback: (Boolean) -> Unit,
    ) {

        // Loads only when ads are not paused and the session count is 0 or equals adSessionCount +
        // 1. With adSessionCount 0, counts 0 and 1 load and 2 skips. A skip still advances the
        // session and reports null synchronously.
        if ((sessionManager.sessionCount() != 0 && sessionManager.sessionCount() != adSessionCount + 1) || sessionManager.isPaused()) {
            sessionManager.updateSession()
            Log.d(logTag, "ads are not loadable or paused .")
            callback(null)
            return
        }

        val adRequest: AdRequest = AdRequest.Builder().build()

        InterstitialAd.load(
            context,
            unitId,
            adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(logTag, "Ad was loaded.")
                    // The session advances only on success, so a retry after a failure meets the
                    // same gate with an unchanged count.
                    sessionManager.updateSession()
                    callback(interstitialAd)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d(logTag, loadAdError.message)
                    // Each retry drops the id it tried. Once the list is empty, the caller gets
                    // null.
                    if (units.isNotEmpty()) {
                        loadInterstitial(units[0], units.drop(1).toTypedArray(), callback, closeCallback)
                    } else {
                        Log.d(logTag, "Ad failed and units array is empty.")
                        callback(null)
                    }
                }
            })
    }


    fun loadBanners(layout: RelativeLayout, units: Array<String>, size: AdSize) {
        // units must hold at least one id, because units[0] is read unconditionally. The other ids
        // become the fallback list, and no load callback is passed.
        if (units.size == 1) {
            // only one unit is provided.
            this.loadBannerUnit(layout, units[0], size, arrayOf(), null)
        } else {
            // more than one ad unit is provided.
            this.loadBannerUnit(layout,
                units[0],
                size,
                units.drop(1).toTypedArray(),
                null
            )
        }
    }


}
