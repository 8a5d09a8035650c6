/*
 * Small standalone text helpers: whitespace tidying for formatted strings, a resource lookup in a
 * chosen locale, and decimal rounding of floats. None keeps state or calls another.
 */
package app.text

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes
import java.util.Locale
import kotlin.math.pow
import kotlin.math.roundToLong

/**
 * Trims the ends and folds each run of whitespace into one space, so an empty format argument
 * leaves no double or trailing space behind.
 */
fun String.trimText(): String = trim().replace(Regex("\\s+"), " ")

/**
 * The string [resId] as it reads in [locale], whatever locale the app's resources use.
 */
fun getLocalizedString(context: Context, @StringRes resId: Int, locale: Locale): String {
    // Copied so that setLocale changes this lookup's configuration and not the app's own
    // configuration object.
    val configuration = Configuration(context.resources.configuration)
    configuration.setLocale(locale)
    return context.createConfigurationContext(configuration).getString(resId)
}

/**
 * This value rounded half up to [decimals] places: 0.3456f.roundTo(2) gives 0.35f.
 */
fun Float.roundTo(decimals: Int): Float {
    val factor = 10.0.pow(decimals)
    // Halves round toward positive infinity, so (-2.5f).roundTo(0) gives -2f, not -3f.
    return ((this * factor).roundToLong() / factor).toFloat()
}
