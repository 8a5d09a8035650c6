package changebackground

import androidx.compose.ui.unit.IntSize

/**
 * Forwards each measured size to the view model's onCanvasSizeChanged unchanged.
 */
class LongValueForwarder(private val viewModel: EditorView) : (IntSize) -> Unit {
    override fun invoke(it: IntSize) {
        viewModel.onCanvasSizeChanged(it)
    }
}
