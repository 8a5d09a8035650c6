package app.picture

import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import androidx.compose.ui.graphics.asAndroidPath
import removeobject.BrushStroke

/**
 * Returns a copy of this bitmap with [highlights] drawn over it as transparent strokes, which clears
 * those pixels on API 29 and above. Each stroke width is multiplied by [scale].
 * Returns this bitmap itself when [highlights] is empty.
 */
internal fun Bitmap.drawStrokes(highlights: List<BrushStroke>, scale: Float = 1f): Bitmap {
    if (highlights.isEmpty())
        return this

    // Always ARGB_8888, whatever the source config, so cleared pixels can hold zero alpha.
    val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(newBitmap)
    canvas.drawBitmap(this, 0f, 0f, Paint())

    val paint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.TRANSPARENT
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // SRC writes the transparent color in place of blending. Below Q the strokes blend
            // over the image and leave it unchanged.
            blendMode = BlendMode.SRC
        }
    }

    for (stroke in highlights) {
        val path = stroke.path.asAndroidPath()
        // Only the width is scaled, not the path: width 10 with scale 2 gives 20.
        paint.strokeWidth = stroke.strokeWidth * scale
        canvas.drawPath(path, paint)
    }

    return newBitmap
}
