/*
 * Robolectric tests for MainActivity and for what App does on start: dark mode from preferences,
 * the consent flow inside and outside the EEA, the amount fields' grouping, the calculation and
 * the settings screen. startMain builds the activity and idles the main looper, so posted work
 * such as the consent answer has run before the checks. Calling app.onCreate again by hand stands
 * for the next app start.
 */
package percentage.change.calculator

import android.app.AlertDialog
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import app.ui.listeners.ConsentUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication() as App

    private fun startMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    @Test
    fun appStartAppliesTheStoredDarkMode() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        val modes = intArrayOf(
            AppCompatDelegate.MODE_NIGHT_YES,
            AppCompatDelegate.MODE_NIGHT_NO,
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // The values are reversed to pair with modes. The last stored value should give
        // MODE_NIGHT_YES, the middle one MODE_NIGHT_NO, and the first one follow-system.
        val values = app.resources.getStringArray(R.array.dark_mode_values).reversed()
        for ((value, mode) in values.zip(modes.toList())) {
            prefs.edit().putString(app.getString(R.string.dark_mode), value).commit()
            // Rerunning App.onCreate stands for the next start, which is when the stored choice is
            // applied.
            app.onCreate()
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
        }
    }

    @Test
    fun consentOutsideTheEeaIsPersonalized() {
        val main = startMain()
        val consent = ConsentInformation.getInstance(app)
        // With a locale outside the EEA, no form is built and the status ends up personalized.
        assertEquals(ConsentStatus.PERSONALIZED, consent.consentStatus)
        assertNull(main.form)

        for (status in arrayOf(ConsentStatus.NON_PERSONALIZED, ConsentStatus.PERSONALIZED)) {
            // Calling the listener directly with each status shows that the stored status follows
            // whatever status it is given.
            ConsentUpdateListener(main).onConsentInfoUpdated(status)
            assertEquals(status, consent.consentStatus)
        }
    }

    @Test
    fun consentInTheEeaAsksWithAForm() {
        val locale = Locale.getDefault()
        // Germany's country code is in the EEA set, so the consent flow builds and shows a form.
        Locale.setDefault(Locale.GERMANY)
        try {
            val main = startMain()
            assertNotNull(main.form)
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            // The form offers two items, and item 1 is the non-personalized choice.
            assertEquals(2, dialog.listView.count)
            shadowOf(dialog).clickOnItem(1)
            assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).consentStatus)
        } finally {
            // The default locale is JVM-wide, so it is restored even when a check fails.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun amountFieldsRegroupAsTheUserTypes() {
        val field = startMain().findViewById<EditText>(R.id.new_amount)
        "1234567.89".forEach { field.append(it.toString()) }
        // With one character typed at a time, the watcher regroups thousands with commas and keeps
        // the cursor at the end.
        assertEquals("1,234,567.89", field.text.toString())
        assertEquals(field.length(), field.selectionEnd)

        // Edge inputs: ".5" is expected to become "0.", and "05" to clear the field entirely.
        field.setText(".5")
        assertEquals("0.", field.text.toString())
        field.setText("05")
        assertEquals("", field.text.toString())
    }

    @Test
    fun calculateShowsThePercentageChange() {
        val main = startMain()
        val result = main.findViewById<TextView>(R.id.result)
        fun calculate(original: String, new: String): String {
            main.findViewById<EditText>(R.id.original_amount).setText(original)
            main.findViewById<EditText>(R.id.new_amount).setText(new)
            main.findViewById<Button>(R.id.calculate).performClick()
            return result.text.toString()
        }

        // Worked cases: 1000 to 1250 is +250 / 1000 = 25.00%. 1,250 to 1000 is -250 / 1250 =
        // -20.00%, with the comma stripped. An empty field asks for both amounts, and "." counts
        // as a zero original.
        assertEquals("25.00%", calculate("1000", "1250"))
        assertEquals("-20.00%", calculate("1,250", "1000"))
        assertEquals(main.getString(R.string.enter_both_amounts), calculate("1000", ""))
        assertEquals(main.getString(R.string.original_is_zero), calculate(".", "5"))
    }

    @Test
    fun settingsOffersTheDarkModeReadAtTheNextStart() {
        val main = startMain()
        main.findViewById<Button>(R.id.settings).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)

        val settings = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        // The fragment sits in android.R.id.content, where SettingActivity placed it.
        val fragment = settings.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
        val darkMode = fragment.findPreference<ListPreference>(app.getString(R.string.dark_mode))!!
        val values = app.resources.getStringArray(R.array.dark_mode_values)
        assertArrayEquals(values, darkMode.entryValues.map { it.toString() }.toTypedArray())

        // values[2] is the entry that maps to MODE_NIGHT_YES in the first test. Setting it on the
        // ListPreference persists it, and it only takes effect once App.onCreate reruns.
        darkMode.value = values[2]
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
