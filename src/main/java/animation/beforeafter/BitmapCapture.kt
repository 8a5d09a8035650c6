/*
 * Hosts the given composable inside a remembered ComposeView and returns a function that renders
 * that view into a Bitmap whenever it is called.
 */
package animation.beforeafter

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.drawToBitmap

@Composable
fun CaptureBitmap(content: @Composable () -> Unit): () -> Bitmap {
    val context = LocalContext.current
    // Remembered so the same view is both the one shown on screen and the one later captured.
    val composeView = remember { ComposeView(context) }

    AndroidView(
        factory = {
            composeView.apply {
                setContent {
                    content()
                }
            }
        }
    )

    // The capture runs each time the lambda is invoked, so the bitmap shows whatever the view has
    // drawn at that moment.
    return {
        captureBitmap(composeView)
    }
}

private fun captureBitmap(composeView: ComposeView): Bitmap {
    // drawToBitmap throws IllegalStateException if the view has not been laid out yet.
    return composeView.drawToBitmap()
}
