/*
 * Runs a bitmap through GPUImage filters on Dispatchers.IO and returns the filtered bitmap. Each
 * method builds a GPUImageFilterGroup, gives it to a new GPUImage processor, sets the input image
 * and then reads the rendered result. applyBlur uses one GpuBlurFilter, and applyColor chains
 * brightness and contrast.
 */
package changebackground

import android.content.Context
import android.graphics.Bitmap
import animation.beforeafter.GpuBlurFilter
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BitmapFilter(
    private val context: Context
) {

    /**
     * Runs under withContext(Dispatchers.IO), and every call builds a fresh chain and processor, so no
     * processor is shared between calls.
     */
    suspend fun applyBlur(bitmap: Bitmap, radius: Float): Bitmap =
        withContext(Dispatchers.IO) {
            val chain = GPUImageFilterGroup(listOf(GpuBlurFilter(radius)))
            val processor = GPUImage(context)
            processor.setFilter(chain)
            processor.setImage(bitmap)
            processor.bitmapWithFilterApplied
        }

    /**
     * A GPUImageFilterGroup runs its filters in the order they were added, so brightness shifts
     * the colours first and contrast then stretches the shifted values.
     */
    suspend fun applyColor(bitmap: Bitmap, brightness: Float, contrast: Float): Bitmap =
        withContext(Dispatchers.IO) {
            val brightnessFilter = GPUImageBrightnessFilter(brightness)
            val contrastFilter = GPUImageContrastFilter(contrast)
            val chain = GPUImageFilterGroup()
            chain.addFilter(brightnessFilter)
            chain.addFilter(contrastFilter)
            val processor = GPUImage(context)
            processor.setFilter(chain)
            // The image is set after the filter chain, so bitmapWithFilterApplied renders this
            // bitmap through that chain.
            processor.setImage(bitmap)
            processor.bitmapWithFilterApplied
        }
}
