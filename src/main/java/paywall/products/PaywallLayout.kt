/*
 * Six fixed layouts, each stating how many products it shows and whether it shows pictures.
 */
package paywall.products

sealed class PaywallLayout(val productCount : Int, val showsPictures : Boolean) {
    data object ThreePictures : PaywallLayout(2, true)
    data object Default : PaywallLayout(2, true)
    data object OneProduct : PaywallLayout(1, false)
    data object ThreePicturesThreeProducts : PaywallLayout(3, false)
    data object Horizontal : PaywallLayout(3, true)
    data object TwoPictures : PaywallLayout(2, true)
}
