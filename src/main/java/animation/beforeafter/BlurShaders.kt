/*
 * Generates the GLSL shader pair for one direction of a separable Gaussian blur, for a two-pass
 * GPUImage filter. defaultBlurOption turns a pixel radius into sigma and a sample radius, and
 * gaussianWeights builds the normalised kernel. optimizedOffset and optimizedWeight fold each pair
 * of neighbouring texels into one linearly filtered read. Both shader builders must get the same
 * radius and sigma, because the varying array size and the weights they emit must agree.
 */
package animation.beforeafter

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import java.util.Locale
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * A Gaussian blur: [radius] is how many texels each side are sampled, [sigma] the spread.
 */
class BlurOption(val radius: Int, val sigma: Float)

/**
 * Sigma is the blur radius in pixels, rounded; the sampled radius reaches out until the outermost
 * weight falls below 1/256, rounded up to an even count.
 */
fun defaultBlurOption(radius: Float): BlurOption {
    /**
     * Example: radius 2.3 rounds to sigma 2, the formula gives about 5.6, floored to 5, then 5 + 1
     * = 6. Sigma 4 gives 10, which is already even. Below 1 the sample radius stays 0 and both
     * builders return passthrough shaders.
     */
    val sigma = radius.roundToInt().toFloat()
    var sampleRadius = 0
    if (sigma >= 1f) {
        val minimumWeight = 1.0 / 256.0
        sampleRadius = floor(
            sqrt(-2.0 * sigma * sigma * ln(minimumWeight * sqrt(2.0 * PI * sigma * sigma)))
        ).toInt()
        sampleRadius += sampleRadius % 2
    }
    return BlurOption(sampleRadius, sigma)
}

/** Normalised weights for the centre texel and each distance up to [radius]. */
private fun gaussianWeights(radius: Int, sigma: Float): FloatArray {
    val weights = FloatArray(radius + 1) { i ->
        ((1.0 / sqrt(2.0 * PI * sigma * sigma)) * exp(-(i * i) / (2.0 * sigma * sigma))).toFloat()
    }
    // Each non-centre weight appears on both sides of the centre, so it counts twice; dividing by
    // this sum makes the whole kernel add up to 1.
    val sum = weights[0] + 2f * weights.drop(1).sum()
    return FloatArray(radius + 1) { weights[it] / sum }
}

/** Offset between two neighbouring texels at which one linear read gives both their weights. */
private fun optimizedOffset(weights: FloatArray, index: Int): Float {
    // Pair i covers texels 2i+1 and 2i+2. For an odd radius the last pair has no second texel,
    // getOrElse gives 0, and the offset falls exactly on 2i+1.
    val first = weights[index * 2 + 1]
    val second = weights.getOrElse(index * 2 + 2) { 0f }
    return (first * (index * 2 + 1) + second * (index * 2 + 2)) / (first + second)
}

private fun optimizedWeight(weights: FloatArray, index: Int): Float =
    weights[index * 2 + 1] + weights.getOrElse(index * 2 + 2) { 0f }

/**
 * Locale.US keeps a dot as the decimal separator, which GLSL needs; a comma locale would emit
 * invalid shader text.
 */
private fun Float.glsl() = String.format(Locale.US, "%f", this)

/**
 * One pass of the blur; the texel offsets (set per pass by the two-pass filter) give the direction.
 * At most 7 pairs of coordinates go through varyings.
 */
fun blurVertexShader(radius: Int, sigma: Float): String {
    if (radius < 1) return GPUImageFilter.NO_FILTER_VERTEX_SHADER
    val weights = gaussianWeights(radius, sigma)
    // This is the number of pairs the radius needs, capped at 7 so at most 15 coordinates are
    // passed. Radius 5 or 6 needs 3 pairs; radius 20 needs 10 but passes 7.
    val offsets = min(radius / 2 + radius % 2, 7)
    return buildString {
        append("attribute vec4 position;\n")
        append("attribute vec4 inputTextureCoordinate;\n")
        append("uniform float texelWidthOffset;\n")
        append("uniform float texelHeightOffset;\n")
        append("varying vec2 blurCoordinates[${1 + offsets * 2}];\n")
        append("void main()\n{\n")
        append("gl_Position = position;\n")
        append("vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n")
        append("blurCoordinates[0] = inputTextureCoordinate.xy;\n")
        for (i in 0 until offsets) {
            val offset = optimizedOffset(weights, i).glsl()
            append("blurCoordinates[${i * 2 + 1}] = inputTextureCoordinate.xy + singleStepOffset * $offset;\n")
            append("blurCoordinates[${i * 2 + 2}] = inputTextureCoordinate.xy - singleStepOffset * $offset;\n")
        }
        append("}\n")
    }
}

/**
 * Sums the weighted reads of the vertex shader's coordinates; reads beyond the 7 pairs that fit in
 * varyings are computed here.
 */
fun blurFragmentShader(radius: Int, sigma: Float): String {
    if (radius < 1) return GPUImageFilter.NO_FILTER_FRAGMENT_SHADER
    val weights = gaussianWeights(radius, sigma)
    val offsets = min(radius / 2 + radius % 2, 7)
    val allOffsets = radius / 2 + radius % 2
    return buildString {
        append("uniform sampler2D inputImageTexture;\n")
        append("uniform highp float texelWidthOffset;\n")
        append("uniform highp float texelHeightOffset;\n")
        append("varying highp vec2 blurCoordinates[${1 + offsets * 2}];\n")
        append("void main()\n{\n")
        append("lowp vec4 sum = vec4(0.0);\n")
        append("sum += texture2D(inputImageTexture, blurCoordinates[0]) * ${weights[0].glsl()};\n")
        for (i in 0 until offsets) {
            val weight = optimizedWeight(weights, i).glsl()
            append("sum += texture2D(inputImageTexture, blurCoordinates[${i * 2 + 1}]) * $weight;\n")
            append("sum += texture2D(inputImageTexture, blurCoordinates[${i * 2 + 2}]) * $weight;\n")
        }
        // For radius 20, pairs 7 to 9 are read here from blurCoordinates[0], with their offsets
        // written into the source.
        if (allOffsets > offsets) {
            append("highp vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n")
            for (i in offsets until allOffsets) {
                val weight = optimizedWeight(weights, i).glsl()
                val offset = optimizedOffset(weights, i).glsl()
                append("sum += texture2D(inputImageTexture, blurCoordinates[0] + singleStepOffset * $offset) * $weight;\n")
                append("sum += texture2D(inputImageTexture, blurCoordinates[0] - singleStepOffset * $offset) * $weight;\n")
            }
        }
        append("gl_FragColor = sum;\n}\n")
    }
}
