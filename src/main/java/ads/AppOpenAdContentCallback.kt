package ads

import tools.ads.AppOpenAdManager

/**
 * Marks the app-open ad as showing; once it is gone, drops it and loads the next one.
 */
class AppOpenAdContentCallback(private val manager: AppOpenAdManager) : AdDisplayCallback() {
    override fun onAdShowed() {
        manager.isShowingAd = true
    }

    override fun onAdDismissed() {
        manager.appOpenAd = null
        manager.isShowingAd = false
        manager.loadAdWithFallback()
    }

    override fun onAdFailedToShow(adError: AdDisplayError) = onAdDismissed()
}
