/*
 * Compares subscription products by yearly cost and keeps the cheapest and the most expensive. It
 * then reports how much cheaper the cheapest is, as a percent of the most expensive, and stores
 * that on the returned best entry.
 */
package paywall.products

import com.adapty.models.AdaptyPaywallProduct
import app.picture.roundToStep
import java.math.BigDecimal
import java.math.RoundingMode

class ProductPriceCalculator {
    /**
     * Returns the product with the lowest yearly cost, or null when no product has a known
     * subscription period.
     */
    fun findBestValue(products: List<AdaptyPaywallProduct>): ProductPrice? {
        var bestValue: ProductPrice? = null
        var worstValue: ProductPrice? = null
        for (product in products) {
            val periodsPerYear = product.subscriptionDetails?.subscriptionPeriod.periodsPerYear
            // Without a known period there is no yearly cost to compare.
            if (periodsPerYear == 0) continue
            // For example, 4.99 with periodsPerYear 12 gives 59.88.
            val annualPrice = product.price.amount.multiply(BigDecimal.valueOf(periodsPerYear.toLong()))
            // Strict comparisons keep the first product when prices tie.
            if (bestValue == null || annualPrice < bestValue.annualPrice) {
                bestValue = ProductPrice(annualPrice, product)
            }
            if (worstValue == null || annualPrice > worstValue.annualPrice) {
                worstValue = ProductPrice(annualPrice, product)
            }
        }

        // With only one priced product, best and worst hold the same price, so the fraction is 0.
        bestValue?.savingPercent = calculateSavingPercent(bestValue, worstValue)

        return bestValue
    }

    fun calculateSavingPercent(best: ProductPrice?, worst: ProductPrice?): Int? {
        if (best == null || worst == null) {
            return null
        }

        // The quotient keeps the scale of the difference: 29.89/59.88 at scale 2 is 0.50, which
        // becomes 50.00.
        val fractionPercent =
            worst.annualPrice.subtract(best.annualPrice).divide(worst.annualPrice, RoundingMode.HALF_EVEN).multiply(
                BigDecimal(100)
            )
        val percent = roundToStep(fractionPercent.toDouble(), 5.0)

        return percent.toInt()
    }
}
