/*
 * Callback that passes each color envelope's a() value to writeColor with the held state.
 */
package app.idphoto.preview

import q0.j1_2
import q9.c_2

class ColorEnvelopeCallback(private val colorState: j1_2) : (c_2) -> Unit {
    override fun invoke(colorEnvelope: c_2) {
        writeColor(
            colorState,
            colorEnvelope.a(),
        )
    }
}
