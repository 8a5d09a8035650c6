/*
 * Turns paywall products from the Adapty SDK into display strings: a per-week price, localized
 * period and trial labels, button text from remote config, and product keys. The price path goes
 * through the shared priceFormat. The label path is composable. toProductNameTrialOrPeriod and the
 * functions after it combine freeTrialPeriod with toTrialText, toRepeatableText or toSimpleText,
 * and fall back to an empty string when the data is missing.
 */
package paywall.products

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.picture.roundToStep
import app.res.StringIds
import app.text.capitalizeFirst
import app.text.trimText
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyPeriodUnit
import com.adapty.models.AdaptyProductDiscountPhase
import com.adapty.models.AdaptyProductSubscriptionDetails
import com.adapty.models.AdaptyProductSubscriptionPeriod
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import net.time4j.CalendarUnit
import net.time4j.Duration
import net.time4j.PrettyTime

/**
 * Starts from the default locale's symbols and forces the decimal separator to '.', so prices
 * print as "2.50" in every locale.
 */
private val decimalSymbols = DecimalFormatSymbols.getInstance().apply {
    decimalSeparator = '.'
}


/**
 * The pattern has no grouping and always shows two decimals, so 0.5 prints as "0.50".
 */
private val priceFormat =
    DecimalFormat(
        "0.00",
    ).apply {
        this.decimalFormatSymbols = decimalSymbols
    }

// Converts the price to a per-week amount
fun AdaptyPaywallProduct.getNormalizedPrice(): String {
    // Kotlin's BigDecimal division keeps the dividend's scale with HALF_EVEN rounding, so 49.99 /
    // 52 gives 0.96 before roundToStep runs. Products without subscription details keep their raw
    // amount.
    val normalizedAmount = when (subscriptionDetails?.subscriptionPeriod?.unit) {
        null -> price.amount
        AdaptyPeriodUnit.DAY -> roundToStep((price.amount * 7.toBigDecimal()).toDouble(), 0.05)
        AdaptyPeriodUnit.WEEK -> price.amount
        AdaptyPeriodUnit.MONTH -> roundToStep((price.amount / 4.toBigDecimal()).toDouble(), 0.05)
        AdaptyPeriodUnit.YEAR -> roundToStep((price.amount / 52.toBigDecimal()).toDouble(), 0.05)
        AdaptyPeriodUnit.UNKNOWN -> price.amount
    }
    return priceFormat.format(normalizedAmount)
}

@Composable
fun AdaptyProductSubscriptionPeriod.format(
    omitNumbers: Boolean = false
): String {
    // The locale comes from a string resource, not the device, so period words follow the app's
    // translation.
    val locale = Locale.forLanguageTag(stringResource(StringIds.localeTag))
    val unit = when (this.unit) {
        AdaptyPeriodUnit.DAY -> CalendarUnit.DAYS
        AdaptyPeriodUnit.WEEK -> CalendarUnit.WEEKS
        AdaptyPeriodUnit.MONTH -> CalendarUnit.MONTHS
        AdaptyPeriodUnit.YEAR -> CalendarUnit.YEARS
        // Returns early because PrettyTime has no matching unit, leaving callers an empty label.
        AdaptyPeriodUnit.UNKNOWN -> return ""
    }

    var periodString = PrettyTime.of(locale).print(Duration.of(numberOfUnits.toLong(), unit))

    if (omitNumbers) {
        // Removes every digit run but keeps the spacing around it, so a printed "3 days" becomes "
        // days"; toTrialText trims the result afterwards.
        periodString = periodString.replace(Regex("\\d+"), "")
    }
    return periodString
}

/**
 * Chooses a remote config key by whether the product has a free trial. Returns null when the
 * paywall has no remote config or the key is absent.
 */
fun AdaptyPaywall.getButtonText(product: AdaptyPaywallProduct): String? {
    val buttonText = if (product.subscriptionDetails.hasFreeTrial)
        "button_text_trial" else "button_text_no_trial"

    return remoteConfig?.get(buttonText)?.toString()
}

fun AdaptyPaywallProduct.getProductKey(): String {
    val isTrial = subscriptionDetails.hasFreeTrial
    // The offer id is appended only for trial products. Base plan "monthly" with offer "t7" gives
    // "id:monthly:t7" with a trial and "id:monthly" without one.
    return vendorProductId +
            (subscriptionDetails?.basePlanId?.let { ":$it" } ?: "") +
            (subscriptionDetails?.offerId?.let { if (isTrial) ":$it" else ""  } ?: "")
}

fun AdaptyPaywallProduct.getProductIdWithBasePlan(): String {
   return vendorProductId +
           (subscriptionDetails?.basePlanId?.let { ":$it" } ?: "")
}

/**
 * Takes the first introductory phase whose payment mode is FREE_TRIAL. Paid intro offers are
 * ignored.
 */
val AdaptyProductSubscriptionDetails?.freeTrialPeriod: AdaptyProductSubscriptionPeriod? get() =
    this?.introductoryOfferPhases?.find {
        it.paymentMode == AdaptyProductDiscountPhase.PaymentMode.FREE_TRIAL
    }?.subscriptionPeriod

val AdaptyProductSubscriptionDetails?.hasFreeTrial: Boolean get() =
    freeTrialPeriod != null

/**
 * Fixed English wording, independent of string resources. Gives null for a null period or the
 * UNKNOWN unit.
 */
val AdaptyProductSubscriptionPeriod?.text: String? get() =
    if (this == null) null else when (unit) {
        AdaptyPeriodUnit.DAY -> if (numberOfUnits == 1) "1 day" else "$numberOfUnits days"
        AdaptyPeriodUnit.WEEK -> if (numberOfUnits == 1) "1 week" else "$numberOfUnits weeks"
        AdaptyPeriodUnit.MONTH -> if (numberOfUnits == 1) "1 month" else "$numberOfUnits months"
        AdaptyPeriodUnit.YEAR -> if (numberOfUnits == 1) "1 year" else "$numberOfUnits years"
        else -> null
    }

val AdaptyProductSubscriptionDetails?.freeTrialText: String? get() =
    freeTrialPeriod?.text

val AdaptyProductSubscriptionPeriod?.periodsPerYear: Int get() =
    when (this?.unit) {
        AdaptyPeriodUnit.DAY -> 365
        AdaptyPeriodUnit.WEEK -> 52
        AdaptyPeriodUnit.MONTH -> 12
        AdaptyPeriodUnit.YEAR -> 1
        // Returns zero here, so any caller dividing by this value must handle that case.
        AdaptyPeriodUnit.UNKNOWN, null -> 0
    }

@Composable
fun AdaptyProductSubscriptionDetails?.toProductNameTrialOrPeriod(noTrialText: Boolean = true): String {
   if (this == null) return ""
   // A trial label always wins. Without a trial, noTrialText picks a repeat label such as the
   // daily one over the bare unit name.
   return freeTrialPeriod?.let { it.toTrialText() } ?: if (noTrialText)  subscriptionPeriod.toRepeatableText()  else  subscriptionPeriod.toSimpleText()
}

/**
 * The price string uses the unit and raw amount of adaptyProduct, not the receiver. The amount is
 * printed by BigDecimal.toString, not by priceFormat.
 */
@Composable
fun AdaptyProductSubscriptionDetails?.toProductNameTrialOrPeriodPlusPrice(adaptyProduct: AdaptyPaywallProduct): String {
    val trialText = toProductNameTrialOrPeriod(false)
    val periodText = stringResource(
        StringIds.pricePerPeriod,
        adaptyProduct.price.currencySymbol,
        adaptyProduct.price.amount.toString(),
        adaptyProduct.subscriptionDetails?.subscriptionPeriod?.unit.toUnitText(),
    )


    // The whole combined sentence is lowercased and then only its first letter is capitalized, so
    // capitals inside the translated text are lost.
    return if (hasFreeTrial) {
        stringResource(
            StringIds.trialThenPeriod,
            trialText,
            periodText
        ).lowercase().capitalizeFirst()
    } else {
        periodText.lowercase().capitalizeFirst()
    }
}

/**
 * Null details give an empty string. Details without a trial give only the repeat label, without
 * the trial template.
 */
@Composable
fun AdaptyProductSubscriptionDetails?.toProductNameTrialPlusPeriod(): String = this?.run {
    val trialText = freeTrialPeriod?.let { period ->
        val periodText = subscriptionPeriod.toRepeatableText()
        stringResource(
            StringIds.trialThenPeriod,
            period.toTrialText(),
            periodText
        ).lowercase().capitalizeFirst()
    } ?: subscriptionPeriod.toRepeatableText()
    trialText
} ?: ""

/**
 * The template's text is trimmed, which removes the edge spaces left when format strips numbers.
 */
@Composable
fun AdaptyProductSubscriptionPeriod?.toTrialText(omitNumbers: Boolean = false): String = this?.run {
    stringResource(
        StringIds.trialPeriod,
        format(omitNumbers)
    ).trimText()
} ?: ""

/**
 * An UNKNOWN or null unit gives an empty string rather than a resource lookup.
 */
@Composable
fun AdaptyProductSubscriptionPeriod?.toRepeatableText() = when (this?.unit) {
        AdaptyPeriodUnit.DAY -> stringResource(StringIds.repeatDaily)
        AdaptyPeriodUnit.WEEK -> stringResource(StringIds.repeatWeekly)
        AdaptyPeriodUnit.MONTH -> stringResource(StringIds.repeatMonthly)
        AdaptyPeriodUnit.YEAR -> stringResource(StringIds.repeatYearly)
        AdaptyPeriodUnit.UNKNOWN, null -> ""
    }

/** The unit alone, as "per <unit>" in a price reads it. */
@Composable
fun AdaptyPeriodUnit?.toUnitText() = when (this) {
    AdaptyPeriodUnit.DAY -> stringResource(StringIds.periodDay)
    AdaptyPeriodUnit.WEEK -> stringResource(StringIds.periodWeek)
    AdaptyPeriodUnit.MONTH -> stringResource(StringIds.periodMonth)
    AdaptyPeriodUnit.YEAR -> stringResource(StringIds.periodYear)
    AdaptyPeriodUnit.UNKNOWN, null -> ""
}

/**
 * Uses the same unit resources as toUnitText, but reads the unit from a period that may be null.
 */
@Composable
fun AdaptyProductSubscriptionPeriod?.toSimpleText() = when (this?.unit) {
    AdaptyPeriodUnit.DAY -> stringResource(StringIds.periodDay)
    AdaptyPeriodUnit.WEEK -> stringResource(StringIds.periodWeek)
    AdaptyPeriodUnit.MONTH -> stringResource(StringIds.periodMonth)
    AdaptyPeriodUnit.YEAR -> stringResource(StringIds.periodYear)
    AdaptyPeriodUnit.UNKNOWN, null -> ""
}
