/*
 * Runs the wrapped action only if it was built with enabled true; otherwise a call does nothing.
 */
package changebackground

class ConditionalInvoker(private val enabled: Boolean, private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        if (enabled) action()
    }
}
