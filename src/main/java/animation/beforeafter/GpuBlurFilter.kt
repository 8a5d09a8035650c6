/*
 * Defines a two-pass GPUImage blur filter. Both passes use shaders built from the same blur option
 * radius and sigma.
 */
package animation.beforeafter

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoPassTextureSamplingFilter

open class GpuBlurFilter(
    var radius: Float,
    blurOption: BlurOption = defaultBlurOption(radius)
) : GPUImageTwoPassTextureSamplingFilter(
    blurVertexShader(blurOption.radius, blurOption.sigma),
    blurFragmentShader(blurOption.radius, blurOption.sigma),
    blurVertexShader(blurOption.radius, blurOption.sigma),
    blurFragmentShader(blurOption.radius, blurOption.sigma)
) {

    /**
     * After the base setup and the texel offsets are ready, alpha blending is queued with
     * runOnDraw so that it runs on the GL thread during drawing.
     */
    override fun onInit() {
        super.onInit()
        initTexelOffsets()
        runOnDraw {
            enableBlend()
        }
    }

    companion object {
        private fun enableBlend() {
            GLES20.glEnable(GLES20.GL_BLEND)
            // Color is blended as src times src alpha plus dst times one minus src alpha, while
            // alpha becomes src alpha plus dst alpha times one minus src alpha.
            GLES20.glBlendFuncSeparate(
                GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA
            )
        }
    }
}
