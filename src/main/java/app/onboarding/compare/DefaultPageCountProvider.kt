/*
 * Supplies the fixed onboarding pager page count of five.
 */
package app.onboarding.compare

internal object DefaultPageCountProvider : () -> Int {
    override fun invoke(): Int {
        return 5
    }
}
