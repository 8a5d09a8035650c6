/*
 * Quarter-turn state for the cropper: Rotation steps through the four turns in order, RotateState
 * wraps one turn for the screen, and applyTo renders it onto a bitmap.
 */
package imagecropper

import android.graphics.Bitmap
import android.graphics.Matrix

/** A clockwise quarter-turn of the image. */
enum class Rotation(val degrees: Float) {
    Zero(0f), Ninety(90f), OneEighty(180f), TwoSeventy(270f);

    fun clockwise(): Rotation = entries[(ordinal + 1) % entries.size]
    /**
     * Adding entries.size keeps the index non-negative: Zero gives (0 + 4 − 1) % 4 = 3, which is
     * TwoSeventy, just as clockwise wraps TwoSeventy back to Zero.
     */
    fun counterClockwise(): Rotation = entries[(ordinal + entries.size - 1) % entries.size]
}

/**
 * How the cropper shows the image: turned by [rotation]. Initial is what a new crop screen starts
 * with, Default what a reset goes back to.
 */
data class RotateState(val rotation: Rotation) {
    companion object {
        val Initial = RotateState(Rotation.Zero)
        val Default = Initial
    }
}

/** Turns the shown image a quarter clockwise. */
fun RotateState.nextRotation(): RotateState = copy(rotation = rotation.clockwise())

/** Turns the shown image a quarter counter-clockwise. */
fun RotateState.previousRotation(): RotateState = copy(rotation = rotation.counterClockwise())

/** The [bitmap] as the cropper shows it; the bitmap itself when nothing is turned. */
fun RotateState.applyTo(bitmap: Bitmap): Bitmap {
    if (rotation == Rotation.Zero) return bitmap
    val matrix = Matrix().apply { postRotate(rotation.degrees) }
    // This makes a new, filtered bitmap; at 90 and 270 degrees its width and height are swapped.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}
