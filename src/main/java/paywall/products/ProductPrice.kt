/*
 * Holds a product's yearly cost; savingPercent is filled in after products are compared.
 */
package paywall.products

import com.adapty.models.AdaptyPaywallProduct
import java.math.BigDecimal

class ProductPrice(
    val annualPrice: BigDecimal,
    val product: AdaptyPaywallProduct,
    var savingPercent: Int? = null
)
