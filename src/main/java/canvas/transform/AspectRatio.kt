package canvas.transform

import canvas.transform.AspectRatio

import h1.f_2
import h1.i_2
import h1.m_2

fun aspectRatioModifier(aspectRatio: AspectRatio): i0.e_2 = i0.e_2 { size, _ ->
    val ratio = aspectRatio.ratio
    val width = size.i()
    val height = size.g()

    // Ratio exactly 1 takes the portrait branch, giving width equal to height. Width 1200, ratio
    // 1.5 gives height 800.
    val sizeArea = when (aspectRatio) {
        AspectRatio.Original -> m_2.a(width, height)
        else -> if (ratio > 1f) {
            // Landscape
            val calculatedHeight = width / ratio
            m_2.a(width, calculatedHeight)
        } else {
            // Portrait
            val calculatedWidth = ratio * height
            m_2.a(calculatedWidth, height)
        }
    }

    // The area always starts at zero offset.
    val noOffset = f_2.b.c()
    k(i_2.b(noOffset, sizeArea))
}
