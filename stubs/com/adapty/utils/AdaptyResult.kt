// Stand-in for the Adapty Android SDK 2.x (io.adapty:android-sdk), which Maven Central does not
// serve: com.adapty.utils.AdaptyResult and ResultCallback, only the members the app calls.
package com.adapty.utils

import com.adapty.errors.AdaptyError

/** What every Adapty call hands its callback: the value, or the error that stopped it. */
sealed class AdaptyResult<out T> {
    class Success<T>(val value: T) : AdaptyResult<T>()

    class Error(val error: AdaptyError) : AdaptyResult<Nothing>()
}

fun interface ResultCallback<T> {
    fun onResult(result: AdaptyResult<T>)
}
