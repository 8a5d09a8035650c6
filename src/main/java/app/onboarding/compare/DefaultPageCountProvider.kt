package app.onboarding.compare

import kotlin.jvm.functions.Function0

/**
 * Supplies the page count lambda; 5 must match the per-page array sizes.
 */
internal object DefaultPageCountProvider : Function0<Int> {
    override fun invoke(): Int {
        return 5
    }
}
