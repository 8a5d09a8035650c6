/*
 * Extension helpers on Android bitmaps that read whole pixel arrays to find content bounds, detect
 * transparency and recolour pixels, and that crop, scale, rotate and resize bitmaps into new
 * instances. getContentBounds returns a Rect whose right and bottom hold a size, and crop reads it
 * in that form, so the two are meant to be chained. pickCompressFormat uses hasTransparentPixel to
 * choose PNG when transparency must survive encoding. The BitmapUtils object only forwards to the
 * extensions.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import kotlin.math.sqrt

/**
 * Area grows with the square of a linear factor, so the factor is the reciprocal square root of
 * the overshoot: 4000x3000 (12M) with maxPixels 3M gives ratio 4, factor 0.5, result 2000x1500.
 * Truncation in scale can land slightly under the limit.
 */
fun Bitmap.limitPixelCount(maxPixels: Int): Bitmap {
    val pixelCount = width * height
    return if (pixelCount > maxPixels) {
        scale(1 / sqrt(pixelCount / maxPixels.toFloat()))
    } else {
        this
    }
}


// The rect's right and bottom hold the width and height, as returned by getContentBounds
fun Bitmap.crop(rect: Rect): Bitmap {
    // createBitmap takes x, y, width and height, so a Rect holding real right and bottom
    // coordinates would be read as a size and can run past the source edge.
    return Bitmap.createBitmap(
        this,
        rect.left,
        rect.top,
        rect.right,
        rect.bottom
    )
}

/**
 * A null bitmap falls through to JPEG.
 */
fun pickCompressFormat(bitmap: Bitmap?): Bitmap.CompressFormat {
    return if (bitmap?.hasTransparentPixel() == true) {
        Bitmap.CompressFormat.PNG
    } else {
        Bitmap.CompressFormat.JPEG
    }
}

/**
 * The scan trims fully transparent margins. Each later scan starts from the edges already found,
 * so it skips columns and rows known to be empty. With no content pixel at all, the defaults
 * return the whole bitmap. Example: content in columns 2..5 and rows 3..7 gives left 2, top 3,
 * right 6, bottom 8, and so Rect(2, 3, 4, 5). Only exact Color.TRANSPARENT (0) counts as empty, so
 * a pixel with zero alpha but nonzero RGB counts as content.
 */
fun Bitmap.getContentBounds(): Rect {

    // Initialize the edges
    var left = 0
    var top = 0
    var right = width
    var bottom = height

    // A single bulk read with stride width, indexed as y * width + x, avoids a getPixel call per
    // pixel in the four scans.
    val pixels = IntArray(width * height)
    getPixels(
        pixels,
        0,
        width,
        0,
        0,
        width,
        height
    )

    // Find the leftmost column with non-transparent pixel
    for (x in 0 until width) {
        if ((0 until height).any {
                pixels[it * width + x] != Color.TRANSPARENT
            }) {
            left = x
            break
        }
    }

    // Find the topmost row with non-transparent pixel
    for (y in 0 until height) {
        if ((left until width).any {
                pixels[y * width + it] != Color.TRANSPARENT
            }) {
            top = y
            break
        }
    }

    // Find the rightmost column with non-transparent pixel
    for (x in width - 1 downTo left) {
        if ((height - 1 downTo top).any {
                pixels[it * width + x] != Color.TRANSPARENT
            }) {
            right = x + 1
            break
        }
    }

    // Find the bottommost row with non-transparent pixel
    for (y in height - 1 downTo top) {
        if ((width - 1 downTo left).any {
                pixels[y * width + it] != Color.TRANSPARENT
            }) {
            bottom = y + 1
            break
        }
    }

    // Return the content bounds
    return Rect(left, top, right - left, bottom - top)
}

/**
 * The walk reads column by column through getPixel and stops at the first pixel equal to 0. Partly
 * transparent pixels do not count.
 */
fun Bitmap.hasTransparentPixel(): Boolean {
    return (0..<width).any { x ->
        (0..<height).any { y ->
            getPixel(x, y) == Color.TRANSPARENT
        }
    }
}

/**
 * With the defaults, every non-transparent pixel becomes white, producing a flat silhouette. The
 * pixels are written into a new bitmap of the same config, and the receiver is left unchanged.
 */
fun Bitmap.replacePixels(
    replacement: Int = Color.WHITE,
    condition: (Int) -> Boolean = { it != Color.TRANSPARENT }
): Bitmap {

    val pixels = IntArray(width * height)
    getPixels(pixels, 0, width, 0, 0, width, height)

    pixels.forEachIndexed { i, pixel ->
        pixels[i] = if (condition(pixel)) replacement else pixel
    }

    return Bitmap.createBitmap(width, height, config!!).apply {
        setPixels(pixels, 0, width, 0, 0, width, height)
    }
}

/**
 * The mask is read over this bitmap's width and height, so it must be at least that large. The
 * condition tests the mask pixel at the same index, and the pixel that gets replaced is the
 * receiver's.
 */
fun Bitmap.maskPixels(
    mask: Bitmap,
    replacement : Int,
    condition: (Int) -> Boolean
): Bitmap {

    val pixels = IntArray(width * height)
    getPixels(pixels, 0, width, 0, 0, width, height)

    val maskPixels = IntArray(width * height)
    mask.getPixels(maskPixels, 0, width, 0, 0, width, height)

    pixels.forEachIndexed { i, pixel ->
        pixels[i] = if (condition(maskPixels[i])) replacement else pixel
    }

    return Bitmap.createBitmap(width, height, config!!).apply {
        setPixels(pixels, 0, width, 0, 0, width, height)
    }
}

/**
 * The canvas keeps the bitmap's aspect ratio and covers the view in both dimensions without
 * cropping. For example, a 100x50 bitmap into a 300x300 view gives a 600x300 canvas and a scale of
 * max(3, 6) = 6, and into a 400x100 view gives a 400x200 canvas and a scale of 4.
 */
fun Bitmap.scaleToFill(viewWidth: Int, viewHeight: Int): Bitmap {

    val bitmapAspectRatio = width / height.toFloat()
    val viewAspectRatio = viewWidth.toFloat() / viewHeight

    // Calculate the scaling factor such that the Bitmap fully covers the target size
    val scale = maxOf(
        viewWidth.toFloat() / width,
        viewHeight.toFloat() / height
    )

    val canvasBitmap = if (viewAspectRatio > bitmapAspectRatio) {
        Bitmap.createBitmap(
            viewWidth,
            (viewWidth / bitmapAspectRatio).toInt(),
            Bitmap.Config.ARGB_8888
        )
    } else {
        Bitmap.createBitmap(
            (viewHeight * bitmapAspectRatio).toInt(),
            viewHeight,
            Bitmap.Config.ARGB_8888
        )
    }

    val canvas = Canvas(canvasBitmap)

    val matrix = Matrix().apply {
        preScale(scale, scale)
    }

    canvas.drawBitmap(
        this,
        matrix,
        Paint().apply {
            isFilterBitmap = true
        }
    )

    return canvasBitmap
}

/**
 * createBitmap with a matrix sizes the output to the rotated bounds, so 90 degrees swaps width and
 * height.
 */
fun Bitmap.rotate(degrees: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees)
    return Bitmap.createBitmap(
        this,
        0,
        0,
        width,
        height,
        matrix,
        true
    )
}

/**
 * Both dimensions are truncated toward zero.
 */
fun Bitmap.scale(scale: Float): Bitmap {
    return Bitmap.createScaledBitmap(
        this,
        (width * scale).toInt(),
        (height * scale).toInt(),
        /* filter = */ true
    )
}

/**
 * The aspectRatio (width / height) comes from the caller, not from the bitmap. Example: a
 * 2000x1000 bitmap with maxSize 1000 and ratio 2 becomes 1000x500, and a square bitmap with ratio
 * 1 becomes 1000x1000.
 */
fun Bitmap.constrainSize(
    maxSize: Int,
    aspectRatio: Float
): Bitmap {
    return if (width > maxSize || height > maxSize) {
        Bitmap.createScaledBitmap(
            this,
            if (width > height) maxSize
            else (maxSize * aspectRatio).toInt(),

            if (height > width) maxSize
            else (maxSize / aspectRatio).toInt(),

            /* filter = */ true
        )
    } else {
        this
    }
}

/**
 * The extensions above in the call form `BitmapUtils.x(bitmap, ...)` that several callers use.
 */
object BitmapUtils {
    fun limitPixelCount(bitmap: Bitmap, maxPixels: Int) = bitmap.limitPixelCount(maxPixels)
    /**
     * Only the default arguments are reachable here, so every non-transparent pixel turns white.
     */
    fun replacePixels(bitmap: Bitmap) = bitmap.replacePixels()
    fun maskPixels(bitmap: Bitmap, mask: Bitmap, replacement: Int, condition: (Int) -> Boolean) =
        bitmap.maskPixels(mask, replacement, condition)
    fun scale(bitmap: Bitmap, scale: Float) = bitmap.scale(scale)
    fun constrainSize(bitmap: Bitmap, maxSize: Int, aspectRatio: Float) = bitmap.constrainSize(maxSize, aspectRatio)
}
