/*
 * Passes each float value to onValueChange unchanged.
 */
package changebackground

class FloatValueForwarder(private val onValueChange: (Float) -> Unit) : (Float) -> Unit {
    override fun invoke(p1: Float) {
        onValueChange(p1)
    }
}
