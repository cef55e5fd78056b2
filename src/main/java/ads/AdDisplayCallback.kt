package ads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * The project's full-screen callback: hands each event of the ad SDK on under its own name.
 */
abstract class AdDisplayCallback : FullScreenContentCallback() {
    abstract fun onAdShowed()
    abstract fun onAdDismissed()
    abstract fun onAdFailedToShow(adError: AdDisplayError)

    override fun onAdShowedFullScreenContent() = onAdShowed()

    override fun onAdDismissedFullScreenContent() = onAdDismissed()

    override fun onAdFailedToShowFullScreenContent(adError: AdError) =
        onAdFailedToShow(AdDisplayError(adError.message))
}

class AdDisplayError(val message: String)
