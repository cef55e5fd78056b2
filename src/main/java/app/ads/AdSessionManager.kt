package app.ads

import android.content.Context

/**
 * Counts interstitial sessions and app starts, kept in shared preferences so they last across
 * starts.
 */
class AdSessionManager private constructor(private val context: Context) {

    companion object {
        private const val PREFS = "ad_sessions"
        private const val SESSION = "session"
        private const val STARTS = "starts"
        private var instance: AdSessionManager? = null

        /** One instance for the running application. */
        fun getInstance(context: Context): AdSessionManager = synchronized(this) {
            val app = context.applicationContext ?: context
            instance?.takeIf { it.context === app } ?: AdSessionManager(app).also { instance = it }
        }
    }

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun sessionCount(): Int = prefs.getInt(SESSION, 0)

    /** Advances the session, back to 0 on reaching AdsManager.adInterval. */
    fun updateSession() {
        val next = sessionCount() + 1
        prefs.edit().putInt(SESSION, if (next >= AdsManager.adInterval) 0 else next).apply()
    }

    /** Ads stay paused until the app has started AdsManager.adStartCount times. */
    fun isPaused(): Boolean = prefs.getInt(STARTS, 0) < AdsManager.adStartCount

    fun recordStart() {
        prefs.edit().putInt(STARTS, prefs.getInt(STARTS, 0) + 1).apply()
    }
}
