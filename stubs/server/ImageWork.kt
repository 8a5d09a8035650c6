// Replacement for the remote photo API's image processing: what PhotoApiServer does to each
// uploaded photo, in plain image code (enhance and scale, colourise, background cut-out, masked
// fill, ID photo, avatar variants). Pixels are handled as 0xAARRGGBB ints.
package server

import java.awt.RenderingHints
import java.awt.image.BufferedImage
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Builds the result images that PhotoApiServer stores for each image call. Every public function
 * reads the pixels as a fresh 0xAARRGGBB array, so the input image itself is not changed. It then
 * works either per pixel or by a breadth-first walk over the four neighbours of each pixel, and
 * writes the outcome into a new ARGB image. idPhoto chains cutOut, flatten, resize and a centred
 * crop. flatten is also what PhotoApiServer.store uses before encoding a JPEG.
 */
object ImageWork {

    /** Enhance: scale by [scale] (bicubic), then sharpen and stretch the contrast. */
    fun enhance(image: BufferedImage, scale: Int): BufferedImage {
        val src = resize(image, image.width * scale, image.height * scale)
        val w = src.width
        val h = src.height
        val p = pixels(src)
        // Contrast: the 1st..99th luminance percentiles are stretched to 0..255, then a mild 1.1 gain.
        val histogram = IntArray(256)
        p.forEach { histogram[luma(it)]++ }
        val lo = percentile(histogram, p.size / 100)
        val hi = percentile(histogram, p.size - 1 - p.size / 100)
        val range = maxOf(hi - lo, 1).toFloat()
        fun tone(v: Float) = clamp(128 + ((v - lo) * 255f / range - 128) * 1.1f)
        // Sharpen: 3x3 kernel (centre 3, edge neighbours -0.5), edges clamped to the image.
        val out = IntArray(p.size)
        for (y in 0 until h) for (x in 0 until w) {
            val c = p[y * w + x]
            val up = p[maxOf(y - 1, 0) * w + x]
            val down = p[minOf(y + 1, h - 1) * w + x]
            val left = p[y * w + maxOf(x - 1, 0)]
            val right = p[y * w + minOf(x + 1, w - 1)]
            fun ch(s: Int) = tone(3f * (c shr s and 255) - 0.5f * ((up shr s and 255) + (down shr s and 255) + (left shr s and 255) + (right shr s and 255)))
            out[y * w + x] = (c and 0xFF000000.toInt()) or (ch(16) shl 16) or (ch(8) shl 8) or ch(0)
        }
        return image(w, h, out)
    }

    /** Colourise: a warm tint by luminance (dark brown shadows, cream highlights). */
    fun colorize(image: BufferedImage): BufferedImage = map(image) { c ->
        val l = luma(c).toFloat()
        rgb(c, clamp(l * 1.07f + 20), clamp(l * 0.93f + 10), clamp(l * 0.72f + 4))
    }

    /** Background cut-out: pixels close to the border's mean colour and joined to the border become transparent. */
    fun cutOut(image: BufferedImage): BufferedImage {
        val w = image.width
        val h = image.height
        val p = pixels(image)
        val border = (0 until w).flatMap { listOf(it, (h - 1) * w + it) } + (0 until h).flatMap { listOf(it * w, it * w + w - 1) }
        val mean = intArrayOf(16, 8, 0).map { s -> border.sumOf { p[it] shr s and 255 } / border.size }
        fun isBackground(c: Int) = intArrayOf(16, 8, 0).withIndex().sumOf { (i, s) -> abs((c shr s and 255) - mean[i]) } < 90
        // Flood fill from the border, so inner pixels of the same colour stay.
        val seen = BooleanArray(p.size)
        val queue = ArrayDeque(border.filter { isBackground(p[it]) })
        queue.forEach { seen[it] = true }
        while (queue.isNotEmpty()) {
            val i = queue.removeFirst()
            p[i] = p[i] and 0x00FFFFFF
            for (j in neighbours(i, w, h)) if (!seen[j] && isBackground(p[j])) { seen[j] = true; queue.add(j) }
        }
        return image(w, h, p)
    }

    /** Inpaint: the pixels under the mask (its light, opaque pixels; scaled to the image) take the mean of their filled neighbours, from the mask's edge inwards. */
    fun inpaint(image: BufferedImage, mask: BufferedImage): BufferedImage {
        val w = image.width
        val h = image.height
        val p = pixels(image)
        val m = pixels(resize(mask, w, h))
        val known = BooleanArray(p.size) { i -> val c = m[i]; (c ushr 24) < 128 || luma(c) < 128 }
        val queued = known.copyOf()
        val queue = ArrayDeque((0 until p.size).filter { i -> !known[i] && neighbours(i, w, h).any { known[it] } })
        queue.forEach { queued[it] = true }
        while (queue.isNotEmpty()) {
            val i = queue.removeFirst()
            val from = neighbours(i, w, h).filter { known[it] }
            if (from.isNotEmpty()) {
                val ch = intArrayOf(24, 16, 8, 0).map { s -> from.sumOf { p[it] ushr s and 255 } / from.size }
                p[i] = (ch[0] shl 24) or (ch[1] shl 16) or (ch[2] shl 8) or ch[3]
            }
            known[i] = true
            for (j in neighbours(i, w, h)) if (!queued[j]) { queued[j] = true; queue.add(j) }
        }
        return image(w, h, p)
    }

    /** ID photo: the background cut out and [bgColor] put behind, then scaled to cover [size] and cropped to it. */
    fun idPhoto(image: BufferedImage, size: Pair<Int, Int>?, bgColor: Int): BufferedImage {
        val backed = flatten(cutOut(image), bgColor)
        val (w, h) = size ?: return backed
        val scale = maxOf(w.toFloat() / backed.width, h.toFloat() / backed.height)
        val scaled = resize(backed, maxOf(w, (backed.width * scale).roundToInt()), maxOf(h, (backed.height * scale).roundToInt()))
        return scaled.getSubimage((scaled.width - w) / 2, (scaled.height - h) / 2, w, h)
    }

    /** Avatars: posterised, cartoon (posterised with dark outlines) and a two-tone pop variant. */
    fun avatars(image: BufferedImage): List<BufferedImage> {
        val poster = map(image) { c -> rgb(c, post(c shr 16 and 255, 4), post(c shr 8 and 255, 4), post(c and 255, 4)) }
        val w = image.width
        val h = image.height
        val l = pixels(image).let { px -> IntArray(px.size) { luma(px[it]) } }
        val outlined = pixels(poster)
        for (y in 1 until h - 1) for (x in 1 until w - 1) {
            val i = y * w + x
            if (abs(l[i + 1] - l[i - 1]) + abs(l[i + w] - l[i - w]) > 60) outlined[i] = outlined[i] and 0xFF000000.toInt() or 0x202020
        }
        val pop = map(image) { c ->
            when (post(luma(c), 3)) { 0 -> rgb(c, 48, 20, 90); 255 -> rgb(c, 255, 214, 80); else -> rgb(c, 232, 64, 120) }
        }
        return listOf(poster, image(w, h, outlined), pop)
    }

    /** An opaque RGB copy with [background] behind transparent pixels (JPEG has no alpha). */
    fun flatten(image: BufferedImage, background: Int = 0xFFFFFFFF.toInt()): BufferedImage {
        val out = BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_RGB)
        val g = out.createGraphics()
        g.color = java.awt.Color(background, true)
        g.fillRect(0, 0, image.width, image.height)
        g.drawImage(image, 0, 0, null)
        g.dispose()
        return out
    }

    private fun resize(image: BufferedImage, w: Int, h: Int): BufferedImage {
        val out = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        val g = out.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC)
        g.drawImage(image, 0, 0, w, h, null)
        g.dispose()
        return out
    }

    private fun pixels(image: BufferedImage): IntArray = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)

    private fun image(w: Int, h: Int, pixels: IntArray) =
        BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB).apply { setRGB(0, 0, w, h, pixels, 0, w) }

    private fun map(image: BufferedImage, f: (Int) -> Int) = image(image.width, image.height, pixels(image).map(f).toIntArray())

    private fun neighbours(i: Int, w: Int, h: Int): List<Int> {
        val x = i % w
        return listOfNotNull(if (x > 0) i - 1 else null, if (x < w - 1) i + 1 else null, if (i >= w) i - w else null, if (i < w * (h - 1)) i + w else null)
    }

    private fun percentile(histogram: IntArray, rank: Int): Int {
        var seen = 0
        histogram.forEachIndexed { v, n -> seen += n; if (seen > rank) return v }
        return 255
    }

    private fun luma(c: Int) = ((c shr 16 and 255) * 299 + (c shr 8 and 255) * 587 + (c and 255) * 114) / 1000
    private fun clamp(v: Float) = v.roundToInt().coerceIn(0, 255)
    private fun post(v: Int, levels: Int) = (v * levels / 256) * 255 / (levels - 1)
    private fun rgb(alphaFrom: Int, r: Int, g: Int, b: Int) = (alphaFrom and 0xFF000000.toInt()) or (r shl 16) or (g shl 8) or b
}
