package animation.beforeafter

import android.opengl.GLES20

/**
 * The shader sources are built once from blurOption at construction, so assigning radius
 * afterwards does not change them.
 */
open class GpuBlurFilter(
    var radius: Float,
    blurOption: MeasurementCache = defaultBlurOption(radius)
) : ig.f_2(
    blurVertexShader(blurOption.radius, blurOption.sigma),
    blurFragmentShader(blurOption.radius, blurOption.sigma),
    blurVertexShader(blurOption.radius, blurOption.sigma),
    blurFragmentShader(blurOption.radius, blurOption.sigma)
) {

    override fun l() {
        super.l()
        x()
        n {
            enableBlend()
        }
    }

    companion object {
        /**
         * Colour blends by source alpha, while destination alpha accumulates as src + dst·(1 −
         * srcAlpha).
         */
        private fun enableBlend() {
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFuncSeparate(
                GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA
            )
        }
    }
}
