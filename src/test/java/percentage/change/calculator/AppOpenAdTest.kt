package percentage.change.calculator

import android.app.Dialog
import android.content.ContextWrapper
import android.os.Looper
import androidx.startup.InitializationProvider
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Runs in a JVM of its own (surefire reuseForks=false): ProcessLifecycleOwner is a per-JVM singleton. */
@RunWith(RobolectricTestRunner::class)
class AppOpenAdTest {
    @Test
    fun appOpenAdLoadsThenShowsOnceOnTheNextForeground() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "percentage.change.calculator.androidx-startup")
        val looper = shadowOf(Looper.getMainLooper())
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        looper.idle()
        val shown = mutableListOf<Dialog>()
        repeat(2) {
            // To the background and back: the ad loaded at the last foreground shows.
            controller.pause().stop()
            looper.idleFor(Duration.ofSeconds(1))
            controller.restart().resume()
            looper.idle()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            assertSame(controller.get(), (dialog.context as ContextWrapper).baseContext)
            shown.add(dialog)
            // Closing it loads the next one.
            dialog.dismiss()
            looper.idle()
        }
        assertNotSame(shown[0], shown[1])
    }
}
