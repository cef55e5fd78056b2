/*
 * Walks the real start-up path. App is already created by Robolectric, so the test builds
 * SplashScreen, advances the main looper past its delay, and uses the intent it started to build
 * MainActivity. texts then collects the text of every TextView under the window, or its hint when
 * the text is empty, so the reached screen can be printed.
 */
package percentage.change.calculator

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ads.AdsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app as Android does: App, then the launcher SplashScreen, on to MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AppLaunchTest {
    @Test
    fun launchReachesMainScreen() {
        // Pins the values that the session arithmetic in other tests relies on: a cycle of 5
        // sessions and 2 starts before ads run.
        assertEquals(5, AdsManager.adInterval)
        assertEquals(2, AdsManager.adStartCount)
        // The first start: ads stay paused.
        assertTrue(AdsManager.sessionManager.isPaused())

        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_MILLIS))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("Reached ${main.javaClass.simpleName}: " + texts(main.window.decorView).joinToString(" | "))
    }

    /**
     * Walks the view tree depth-first. TextView is checked before ViewGroup, so subclasses such as
     * EditText and Button count as TextViews and contribute their hint when empty.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
