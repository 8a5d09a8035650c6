// Stand-in for the Adapty Android SDK 2.x (io.adapty:android-sdk), which Maven Central does not
// serve: com.adapty.listeners.OnProfileUpdatedListener.
package com.adapty.listeners

import com.adapty.models.AdaptyProfile

fun interface OnProfileUpdatedListener {
    fun onProfileReceived(profile: AdaptyProfile)
}
