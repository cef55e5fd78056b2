/*
 * Application startup sets up the shared AdsManager state and initializes its factory, creates the
 * app-open ad manager, and then applies the stored dark-mode preference to AppCompat's default
 * night mode.
 */
package percentage.change.calculator

import android.app.Application
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import android.preference.PreferenceManager
import app.ads.AdSessionManager
import app.ads.AdsManager
import tools.ads.AppOpenAdManager

class App: Application()
{
    override fun onCreate()
    {
        super.onCreate()

        val adsManagerFactory = AdsManager.FACTORY
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val sessionManager = AdSessionManager.getInstance(this)

        // These shared fields are assigned before adsManagerFactory.initialize(this) is called, so
        // they are already in place for that call.
        AdsManager.windowManager = windowManager
        AdsManager.sessionManager = sessionManager
        AdsManager.adInterval = 5
        AdsManager.adStartCount = 2
        adsManagerFactory.initialize(this)

        // The instance is not stored here; its constructor registers it for activity lifecycle
        // callbacks and as a process lifecycle observer.
        AppOpenAdManager(this)

        // Set dark mode
        val values = resources.getStringArray(R.array.dark_mode_values)
        val sharedPrefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE)
        val def = resources.getString(R.string.dark_mode_def_value)
        // Uses the resource default when no dark-mode choice has been saved yet.
        val value = sharedPrefs.getString(getString(R.string.dark_mode), def)

        // The three array entries map in order to follow-system, light and dark; any other value
        // leaves AppCompat's night mode untouched.
        if (value == values[0])
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        else if (value == values[1])
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        else if (value == values[2])
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }
}
