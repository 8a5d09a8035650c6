package imagecropper

import android.graphics.Bitmap
import android.graphics.Matrix

/** A clockwise quarter-turn of the image. */
enum class Rotation(val degrees: Float) {
    Zero(0f), Ninety(90f), OneEighty(180f), TwoSeventy(270f);

    fun clockwise(): Rotation = entries[(ordinal + 1) % entries.size]
    fun counterClockwise(): Rotation = entries[(ordinal + entries.size - 1) % entries.size]
}

/**
 * How the cropper shows the image: turned by [rotation], then mirrored left to right when
 * [flipped]. Initial is what a new crop screen starts with, Default what a reset goes back to.
 */
data class RotateState(val rotation: Rotation, val flipped: Boolean = false) {
    companion object {
        val Initial = RotateState(Rotation.Zero)
        val Default = Initial
    }
}

/** Turns the shown image a quarter clockwise; once mirrored, that is a turn the other way. */
fun RotateState.nextRotation(): RotateState =
    copy(rotation = if (flipped) rotation.counterClockwise() else rotation.clockwise())

/** Mirrors the shown image left to right. */
fun RotateState.flipped(): RotateState = copy(flipped = !flipped)

/** The [bitmap] as the cropper shows it; the bitmap itself when nothing is turned. */
fun RotateState.applyTo(bitmap: Bitmap): Bitmap {
    if (rotation == Rotation.Zero && !flipped) return bitmap
    val matrix = Matrix().apply {
        postRotate(rotation.degrees)
        if (flipped) postScale(-1f, 1f)
    }
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}
