/*
 * When isAdEnabled() is true, this base activity starts an interstitial load for its ad unit ids
 * during onCreate, then runs startContent() and initViews() without waiting for the result.
 * InterstitialLoadCallback stores the loaded ad in loadedAd, or null when the load is skipped or
 * every id fails, and then fires the callback that adLoadedCallback() returns.
 */
package app.ads

import android.app.ProgressDialog
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.interstitial.InterstitialAd

abstract class InterstitialActivity : AppCompatActivity() {
    var loadedAd: InterstitialAd? = null
    var progressDialog: ProgressDialog? = null
    var onAdLoadedCallback: () -> Unit = {}
    var onClosedCallback: (Boolean) -> Unit = {}
    var onFailedCallback: () -> Unit = {}
    var onDismissedCallback: () -> Unit = {}

    abstract fun isAdEnabled() : Boolean
    abstract fun startContent()
    abstract fun initViews()
    /**
     * Returning null while ads are enabled makes onCreate throw.
     */
    open fun getAdUnitIds() : Array<String>? {
        return null;
    }

    /**
     * Open, so a subclass can supply its own loaded-ad handler in place of onAdLoadedCallback.
     */
    open fun adLoadedCallback(): () -> Unit {
        return onAdLoadedCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isAdEnabled()) {
            if(getAdUnitIds() != null) {
                val adsManager = AdsManager.FACTORY.createAdsManager(this)
                val units = getAdUnitIds()!!
                val loadCallback = InterstitialLoadCallback()
                if (units.size == 1) {
                    adsManager.loadInterstitial(units[0], arrayOf(), loadCallback, onClosedCallback)
                } else {
                    adsManager.loadInterstitial(units[0], units.drop(1).toTypedArray(), loadCallback, onClosedCallback)
                }
            } else {
                throw AdsManager.AdsManagerException("You must provide interstitials ad units first")
            }
        }

        // Runs right after the load is issued. If the session gate skips the load, loadedAd is
        // already null and the callback has already fired by this point.
        startContent()
        initViews()
    }

    /**
     * Stores the ad, or null when skipped or failed, then reads adLoadedCallback() at that moment,
     * so a later reassignment of onAdLoadedCallback takes effect.
     */
    inner class InterstitialLoadCallback : (InterstitialAd?) -> Unit {
        override fun invoke(interstitialAd: InterstitialAd?) {
            loadedAd = interstitialAd
            adLoadedCallback().invoke()
        }
    }




}
