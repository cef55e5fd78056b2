/*
 * Loads and shows a full-screen app-open ad whenever the process comes to the foreground. The
 * constructor registers for activity callbacks, which keep currentActivity set to the last started
 * or resumed activity, and for process-lifecycle ON_START. On start, a cached ad younger than four
 * hours is shown on that activity; otherwise a new load begins. Loading tries the ad unit ids in
 * order and moves to the next id after each failure until the list runs out.
 */
package tools.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import ads.AppOpenAdContentCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import percentage.change.calculator.App
import java.util.Date

private const val LOG_TAG = "AppOpenManager"

class AppOpenAdManager(adsApplication: App): LifecycleObserver, Application.ActivityLifecycleCallbacks
{
    private val application: App
    private val allAdUnitIds = arrayOf(
            "ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_1",
            "ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_2",
            "ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_3",
            "")

    // loadAdWithFallback starts from this list: the first entry is requested first and the rest
    // serve as fallbacks in order.
    private var adUnitIds: Array<String> = allAdUnitIds.copyOf()

    // Set only in onAdLoaded; isAdAvailable counts it as usable while it is under four hours old.
    internal var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    internal var isShowingAd = false
    // Wall-clock milliseconds of the last successful load, used to age the cached ad.
    private var loadTime: Long = 0
    private var currentActivity: Activity? = null

    init
    {
        application = adsApplication
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    // Requests one ad for adId, and on failure recurses with the head of ids, so ids always holds
    // the remaining fallbacks. For example, A with [B, C] fails, then B with [C] is tried, then C
    // with [], then loading stops. Does nothing while a fresh ad is cached.
    private fun loadAd(adId: String, ids: Array<String>)
    {
        if (isAdAvailable())
            return

        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback()
        {
            override fun onAdLoaded(ad: AppOpenAd)
            {
                appOpenAd = ad
                loadTime = Date().time
            }

            override fun onAdFailedToLoad(error: LoadAdError)
            {
                // Try the next ad unit id
                if (ids.isNotEmpty())
                    loadAd(ids[0], ids.drop(1).toTypedArray())
            }
        }

        val request = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()
        AppOpenAd.load(application, adId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback!!)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart()
    {
        // Show the ad (if available) when the app moves to foreground.
        if (!isShowingAd && isAdAvailable())
        {
            Log.d(LOG_TAG, "Will show ad.")
            // The content callback is attached before show() so it receives this manager for the
            // full-screen events.
            appOpenAd?.fullScreenContentCallback = AppOpenAdContentCallback(this)
            appOpenAd?.show(currentActivity!!)
        }
        else
        {
            Log.d(LOG_TAG, "Can not show ad.")
            // Starts a load when no fresh ad exists or one is already showing, so a later
            // foreground start can show it.
            loadAdWithFallback()
        }

        Log.d(LOG_TAG, "onStart")
    }

    internal fun loadAdWithFallback()
    {
        // A single id is loaded with no fallbacks; otherwise the first id is loaded and the rest
        // are passed on as fallbacks.
        if (adUnitIds.size == 1)
        {
            loadAd(adUnitIds[0], emptyArray())
            return
        }

        loadAd(adUnitIds[0], adUnitIds.drop(1).toTypedArray())
    }

    private fun isAdAvailable(): Boolean
    {
        if (appOpenAd == null)
            return false

        // Compares the ad's age with 4 × 3,600,000 = 14,400,000 ms. An ad loaded 5 hours ago is
        // 18,000,000 ms old and counts as unavailable.
        val dateDifference = Date().time - loadTime
        Log.d(LOG_TAG, "isOpenAdPaused " + (dateDifference < 3_600_000 * 4L))
        return dateDifference < (3_600_000 * 4L)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)
    {
    }

    override fun onActivityDestroyed(activity: Activity)
    {
        // Cleared on every destroy so no destroyed activity is held; onStart shows the ad on
        // currentActivity.
        currentActivity = null
    }

    override fun onActivityPaused(activity: Activity)
    {
    }

    override fun onActivityResumed(activity: Activity)
    {
        currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle)
    {
    }

    override fun onActivityStarted(activity: Activity)
    {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity)
    {
    }
}
