/*
 * Draws a Coil image once loading succeeds and records the successful painter and the drawn size
 * into two MutableStates owned by the caller.
 */
package removeobject

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import picture.aspectRatioModifier

class PreviewImageContent(
    private val imageState: MutableState<AsyncImagePainter?>,
    private val sizeState: MutableState<IntSize>,
) {

    @Composable
    fun PreviewContent(
        scope: SubcomposeAsyncImageScope,
    ) {
        // While the image is loading or has failed, nothing is drawn and neither state is written.
        if (scope.painter.state is AsyncImagePainter.State.Success) {
            // This write runs during composition, so it repeats on every recomposition while the
            // state is Success.
            imageState.writeImageState(scope.painter)
            Image(
                modifier = Modifier
                    .aspectRatioModifier(scope.painter)
                    .onSizeChanged(remember { { size: IntSize -> sizeState.writeSize(size) } }),
                painter = scope.painter,
                contentDescription = null,
                contentScale = v1.f_2.a.c()
            )
        }
    }
}
