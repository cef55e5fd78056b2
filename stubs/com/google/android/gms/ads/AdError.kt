// Stand-in for the mobile ads SDK's errors (see MobileAds.kt).
package com.google.android.gms.ads

open class AdError(val message: String)

class LoadAdError(message: String) : AdError(message)
