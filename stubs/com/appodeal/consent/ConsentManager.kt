// Stand-in for com.appodeal.consent.ConsentManager of the Appodeal Android SDK 3.x, which Maven
// Central does not serve: there is no consent form to show.
package com.appodeal.consent

object ConsentManager {
    @JvmStatic
    val shouldShow: Boolean
        get() = false
}
