// Stand-in for the mobile ads SDK's ad request (see MobileAds.kt).
package com.google.android.gms.ads

class AdRequest private constructor(val testDevices: Set<String>) {
    class Builder {
        private val testDevices = mutableSetOf<String>()

        fun addTestDevice(deviceId: String): Builder = apply { testDevices.add(deviceId) }

        fun build(): AdRequest = AdRequest(testDevices.toSet())
    }
}
