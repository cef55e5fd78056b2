/*
 * Robolectric tests of the ad flow: the splash interstitial, a screen with two interstitial units,
 * the interstitial session cycle, and banner fallback. All but one test call startAgain first,
 * which raises the start count to where ads are no longer paused. idle runs the main looper so
 * that posted load results arrive before the checks.
 */
package percentage.change.calculator

import android.os.Looper
import android.widget.RelativeLayout
import app.ads.AdsManager
import app.ads.InterstitialActivity
import app.ui.listeners.FullScreenAdCallback
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val unit = "ca-app-pub-0000000000000000/1111111111"

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** App counted the first start; this counts the second, after which ads are no longer paused. */
    private fun startAgain() = AdsManager.FACTORY.initialize(RuntimeEnvironment.getApplication())

    @Test
    fun splashShowsInterstitialThenOpensMain() {
        startAgain()
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        idle()

        val ad = splash.loadedAd!!
        // The callback that adLoadedCallback attached refers back to this splash screen.
        assertSame(splash, (ad.fullScreenContentCallback as FullScreenAdCallback).splashScreen)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(splash.fullScreenAd)
        // The single interstitial load advanced the session from 0 to 1.
        assertEquals(1, AdsManager.sessionManager.sessionCount())

        // Advances by exactly SPLASH_MILLIS so the posted OpenMainRunnable runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_MILLIS))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    /** A screen with two interstitial units that counts its load callbacks. */
    class TwoUnitScreen : InterstitialActivity() {
        var loads = 0
        override fun isAdEnabled() = true
        override fun getAdUnitIds() = arrayOf("ca-app-pub-0000000000000000/1", "ca-app-pub-0000000000000000/2")
        override fun startContent() {}
        override fun initViews() {}
        /**
         * Set in init so the counter is in place before the activity is created and any load
         * begins.
         */
        init { onAdLoadedCallback = { loads++ } }
    }

    @Test
    fun severalInterstitialUnitsCallBackOnceWithTheAd() {
        startAgain()
        val screen = Robolectric.buildActivity(TwoUnitScreen::class.java).setup().get()
        idle()
        // Two units, yet exactly one callback, and it carries an ad.
        assertEquals(1, screen.loads)
        assertNotNull(screen.loadedAd)
    }

    @Test
    fun interstitialLoadsOnlyAtItsSessions() {
        val ads = AdsManager.FACTORY.createAdsManager(RuntimeEnvironment.getApplication())
        val loaded = mutableListOf<Boolean>()
        val sessions = mutableListOf<Int>()
        // Records, for each call, whether an ad was delivered and what the session count is right
        // after it.
        fun load(first: String, rest: Array<String>) {
            ads.loadInterstitial(first, rest, { loaded.add(it != null) }, {})
            idle()
            sessions.add(AdsManager.sessionManager.sessionCount())
        }

        load(unit, arrayOf()) // paused on the first start, yet the session advances
        startAgain()
        load("bad unit", arrayOf(unit)) // session 1: the first unit fails, the next one loads
        repeat(3) { load(unit, arrayOf()) } // sessions 2, 3 and 4 skip; 5 wraps to 0
        load(unit, arrayOf())

        // Read the two lists pairwise. Each call advances the session once, with 5 wrapping to 0.
        // An ad arrives only on the second call, after the pause ends, and on the sixth.
        assertEquals(listOf(false, true, false, false, false, true), loaded)
        assertEquals(listOf(1, 2, 3, 4, 0, 1), sessions)
    }

    @Test
    fun bannerFallsBackToTheNextUnitAndKeepsOnlyTheNewest() {
        startAgain()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val layout = main.findViewById<RelativeLayout>(R.id.banner)
        // MainActivity's own banner load has already put one view in the layout.
        assertEquals(1, layout.childCount)

        val ads = AdsManager.FACTORY.createAdsManager(main)
        ads.loadAdaptiveBanner(layout, arrayOf("bad unit", unit))
        idle()
        // Still one child: the new banner replaced the old one rather than being added beside it,
        // and the failing first unit fell through to the second.
        assertEquals(1, layout.childCount)
        val banner = layout.getChildAt(0) as AdView
        assertEquals(unit, banner.adUnitId)
        assertEquals("Ad", banner.text)
        val heightDp = banner.layoutParams.height / main.resources.displayMetrics.density
        // The adaptive height, converted to dp by dividing by density, is expected to be between
        // 50 and 90.
        assertTrue(heightDp in 50f..90f)

        // An empty unit id throws instead of loading.
        assertThrows(AdsManager.AdsManagerException::class.java) {
            ads.loadBannerUnit(layout, "", AdSize.BANNER, arrayOf(), null)
        }
    }
}
