/*
 * Callback that passes each received Int to setHeight on the held state.
 */
package app.idphoto.preview

import q0.h1_2

class IntValueUpdater(
    private val state: h1_2,
) : (Int) -> Unit {
    override fun invoke(width: Int) {
        setHeight(state, width)
    }
}
