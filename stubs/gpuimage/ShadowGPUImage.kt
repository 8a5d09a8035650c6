// Stand-in for the OpenGL renderer of GPUImage 2.1.0 (jp.co.cyberagent.android.gpuimage.GPUImage),
// which is served and on the class path, but draws with OpenGL ES 2, which the Robolectric host
// lacks: its constructor throws "OpenGL ES 2.0 is not supported on this phone". This is a Robolectric
// shadow, named in src/test/resources/robolectric.properties (shadows=), so it only runs under
// Robolectric and the app's code and the library stay as they are. It draws on the CPU the filters
// the app applies: GPUImageBrightnessFilter, GPUImageContrastFilter, the app's gaussian
// animation.beforeafter.GpuBlurFilter (weights as its shaders compute them), plain GPUImageFilter
// and groups of these; any other filter throws, as it is not drawn here. Like the GL renderer it
// works on premultiplied colour, clamps and rounds to 8 bits after each pass and samples the edge
// texel beyond the border. Not reproduced: the GL blending that GpuBlurFilter switches on when it is
// drawn as the top filter, the one-pixel padding GPUImage adds to odd widths.
package gpuimage

import android.content.Context
import android.graphics.Bitmap
import animation.beforeafter.GpuBlurFilter
import animation.beforeafter.defaultBlurOption
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.roundToInt
import kotlin.math.sqrt

@Implements(GPUImage::class)
class ShadowGPUImage {
    private var filter: GPUImageFilter? = null
    private var currentBitmap: Bitmap? = null

    @Implementation
    fun __constructor__(context: Context) {
        // The context is ignored and no renderer is built, unlike GPUImage, whose constructor also
        // wraps this same pass-through filter in a GL renderer.
        filter = GPUImageFilter()
    }

    @Implementation
    fun setFilter(filter: GPUImageFilter?) {
        this.filter = filter
    }

    @Implementation
    fun setImage(bitmap: Bitmap) {
        currentBitmap = bitmap
    }

    /** A new mutable ARGB_8888 bitmap of the same size, as the GL renderer reads it back. */
    @Implementation
    fun getBitmapWithFilterApplied(): Bitmap {
        val bitmap = currentBitmap!!
        val width = bitmap.width
        val height = bitmap.height
        val argb = IntArray(width * height)
        bitmap.getPixels(argb, 0, width, 0, 0, width, height)
        // Texture upload: 8-bit premultiplied channels, r g b a per pixel.
        var image = Image(width, height, FloatArray(argb.size * 4).also { texels ->
            argb.forEachIndexed { i, c ->
                val a = c ushr 24
                texels[i * 4] = premultiply(c shr 16 and 0xff, a)
                texels[i * 4 + 1] = premultiply(c shr 8 and 0xff, a)
                texels[i * 4 + 2] = premultiply(c and 0xff, a)
                texels[i * 4 + 3] = a / 255f
            }
        })
        image = draw(requireNotNull(filter) { "GPUImage has no filter" }, image)
        val out = IntArray(width * height) { i ->
            val a = (image.texels[i * 4 + 3] * 255).roundToInt()
            fun channel(k: Int) = if (a == 0) 0 else (image.texels[i * 4 + k] * 255 * 255 / a).roundToInt().coerceAtMost(255)
            (a shl 24) or (channel(0) shl 16) or (channel(1) shl 8) or channel(2)
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { setPixels(out, 0, width, 0, 0, width, height) }
    }

    private class Image(val width: Int, val height: Int, val texels: FloatArray)

    private fun premultiply(channel: Int, alpha: Int) = ((channel * alpha + 127) / 255) / 255f

    /** One filter's passes, each rounded to the 8 bits of a framebuffer texture. */
    private fun draw(filter: GPUImageFilter, image: Image): Image = when {
        filter is GpuBlurFilter -> blur(image, filter.radius)
        filter is GPUImageFilterGroup -> filter.filters.fold(image) { result, next -> draw(next, result) }
        filter is GPUImageBrightnessFilter -> {
            val brightness = ReflectionHelpers.getField<Float>(filter, "brightness")
            // gl_FragColor = vec4(textureColor.rgb + vec3(brightness), textureColor.w)
            perColour(image) { it + brightness }
        }
        filter is GPUImageContrastFilter -> {
            val contrast = ReflectionHelpers.getField<Float>(filter, "contrast")
            // gl_FragColor = vec4((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5), textureColor.w)
            perColour(image) { (it - 0.5f) * contrast + 0.5f }
        }
        filter.javaClass == GPUImageFilter::class.java -> image
        else -> throw UnsupportedOperationException("The CPU stand-in for GPUImage does not draw ${filter.javaClass.name}")
    }

    private fun perColour(image: Image, shader: (Float) -> Float) = Image(image.width, image.height, FloatArray(image.texels.size) { i ->
        quantize(if (i % 4 == 3) image.texels[i] else shader(image.texels[i]))
    })

    private fun quantize(value: Float) = (value.coerceIn(0f, 1f) * 255).roundToInt() / 255f

    /**
     * GpuBlurFilter's two passes, across then down: the centre texel and each distance up to the
     * sampled radius, weighted as blurVertexShader/blurFragmentShader weight them (their linear
     * reads between two texels give each texel its own weight).
     */
    private fun blur(image: Image, radius: Float): Image {
        val option = defaultBlurOption(radius)
        if (option.radius < 1) return image
        val sigma = option.sigma.toDouble()
        val raw = DoubleArray(option.radius + 1) { i -> (1.0 / sqrt(2.0 * PI * sigma * sigma)) * exp(-(i * i) / (2.0 * sigma * sigma)) }
        val sum = raw[0] + 2 * raw.drop(1).sum()
        val weights = FloatArray(raw.size) { (raw[it] / sum).toFloat() }
        fun pass(source: Image, horizontal: Boolean) = Image(source.width, source.height, FloatArray(source.texels.size).also { out ->
            val (w, h, texels) = Triple(source.width, source.height, source.texels)
            // The texel d steps away along the pass, the edge texel beyond the border.
            fun at(x: Int, y: Int, d: Int) =
                if (horizontal) y * w + (x + d).coerceIn(0, w - 1) else (y + d).coerceIn(0, h - 1) * w + x
            for (y in 0 until h) for (x in 0 until w) for (k in 0 until 4) {
                var value = texels[(y * w + x) * 4 + k] * weights[0]
                for (d in 1..option.radius) value += (texels[at(x, y, d) * 4 + k] + texels[at(x, y, -d) * 4 + k]) * weights[d]
                out[(y * w + x) * 4 + k] = quantize(value)
            }
        })
        return pass(pass(image, true), false)
    }
}
