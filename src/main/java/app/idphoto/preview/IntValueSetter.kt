/*
 * Callback that passes each received Int to setWidth on the held state.
 */
package app.idphoto.preview

import q0.h1_2

class IntValueSetter(
    private val state: h1_2,
) : (Int) -> Unit {
    override fun invoke(width: Int) {
        setWidth(state, width)
    }
}
