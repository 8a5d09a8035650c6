/*
 * Adds helpers on EditorView.BackgroundSource and EditorView.Size that read a background's bitmap
 * and size and turn a Size into a Compose IntSize.
 */
package changebackground

import android.graphics.Bitmap
import androidx.compose.ui.unit.IntSize
import changebackground.EditorView.BackgroundSource
import changebackground.EditorView.Size

/**
 * Only Gallery and System sources carry a bitmap. Transparent and Color give null.
 */
fun BackgroundSource.getBitmap(): Bitmap? {
    return when (this) {
        is BackgroundSource.Gallery -> bitmap
        is BackgroundSource.System -> bitmap
        BackgroundSource.Transparent -> null
        is BackgroundSource.Color -> null
    }
}

/**
 * Transparent and Color both give 0x0, the same as an empty bitmap, so a zero size alone cannot
 * tell these cases apart.
 */
fun BackgroundSource.getSize(): IntSize {
    return when (this) {
        is BackgroundSource.Gallery -> IntSize(bitmap.width, bitmap.height)
        is BackgroundSource.System -> IntSize(bitmap.width, bitmap.height)
        BackgroundSource.Transparent -> IntSize(0, 0)
        is BackgroundSource.Color -> IntSize(0, 0)
    }
}

/**
 * This is true only when both sides are zero, so 0x100 is not a zero size.
 */
fun Size.isZeroSize() = (width == 0 && height == 0)

fun Size.toPackedSize() = IntSize(width, height)
