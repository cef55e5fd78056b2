// Stand-in for the ads consent library, which is not served: consent is asked and kept on the
// device, no consent server is reached.
package com.google.ads.consent

enum class ConsentStatus { PERSONALIZED, NON_PERSONALIZED, UNKNOWN }
