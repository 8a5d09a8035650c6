package changebackground

import android.content.Context
import android.graphics.Bitmap
import filters.BrightnessFilter
import filters.ContrastFilter
import animation.beforeafter.GpuBlurFilter
import hg.a_2
import ig.d_2
import kotlinx.coroutines.withContext
import sj.q0_2

class BitmapFilter(
    private val context: Context
) {

    /**
     * Runs under withContext(q0_2.b()), and every call builds a fresh chain and processor, so no
     * processor is shared between calls.
     */
    suspend fun applyBlur(bitmap: Bitmap, radius: Float): Bitmap =
        withContext(q0_2.b()) {
            val chain = d_2(listOf(GpuBlurFilter(radius)))
            val processor = a_2(context)
            processor.f(chain)
            processor.g(bitmap)
            processor.b()
        }

    suspend fun applyColor(bitmap: Bitmap, brightness: Float, contrast: Float): Bitmap =
        withContext(q0_2.b()) {
            val brightnessFilter = BrightnessFilter(brightness)
            val contrastFilter = ContrastFilter(contrast)
            val chain = d_2()
            chain.q(brightnessFilter)
            chain.q(contrastFilter)
            val processor = a_2(context)
            processor.f(chain)
            processor.g(bitmap)
            processor.b()
        }
}
