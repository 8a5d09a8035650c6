/*
 * Reads the paywall's remote config to pick a preselected product, and maps a subscription period
 * unit to its localized repeat label for use inside composables.
 */
package paywall.products

import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPeriodUnit
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.StringIds

// The remote config holds a 1-based product index.
fun AdaptyPaywall.getSelectedProductIndex(): Int? {
    // The text "3" gives index 2; a missing value, a non-numeric value or a value below 1 yields
    // null.
    val value = remoteConfig?.get("selected_product")?.toString()?.toIntOrNull()
    if (value == null || value < 1) return null
    return value-1
}
@Composable
fun toRepeatableText(unit: AdaptyPeriodUnit?) : String {
    if (unit == null) return ""

    return when (unit) {
        AdaptyPeriodUnit.DAY -> stringResource(StringIds.repeatDaily)
        AdaptyPeriodUnit.WEEK -> stringResource(StringIds.repeatWeekly)
        AdaptyPeriodUnit.MONTH -> stringResource(StringIds.repeatMonthly)
        AdaptyPeriodUnit.YEAR -> stringResource(StringIds.repeatYearly)
        // UNKNOWN gives an empty label, just as a null unit does.
        AdaptyPeriodUnit.UNKNOWN -> ""
    }
}
