package canvas.transform

import b0.j_2

import eh.m_2

import r2.b_2
import r2.o_2
import r2.p_2
import r2.q_2
import r2.s_2

fun j_2.calculateOffset(destWidth: Int, destHeight: Int): Long {
    val widthFixed = b_2.j(a()) && b_2.i(a())
    val heightFixed = b_2.l(a()) && b_2.k(a())

    // Width and height share one condition: both come from destination sizes, or both from
    // b_2.n/b_2.m.
    val width = if (!widthFixed && !heightFixed) {
        m_2.d(b_2.p(a()), destWidth)
    } else {
        b_2.n(a())
    }

    val height = if (!widthFixed && !heightFixed) {
        m_2.d(b_2.o(a()), destHeight)
    } else {
        b_2.m(a())
    }

    return s_2.a(width, height)
}

fun calculateZoomBounds(
    displayWidth: Int, // viewport width
    displayHeight: Int, // viewport height
    imageWidth: Float, // source bitmap width
    imageHeight: Float, // source bitmap height
    destWidth: Int, // destination / container, width
    destHeight: Int, // destination / container, height
): p_2 {
    // Example: image 2000, display 1000, dest 500 gives (1000*500)/2000/2 = 125 before m_2.c.
    val minX = m_2.c(((imageWidth - displayWidth) * destWidth) / imageWidth / 2, 0f).toInt()
    // Same numbers: (1000/2000)*500 = 250, then passed to m_2.h with destWidth.
    val maxX = m_2.h(((displayWidth / imageWidth) * destWidth).toInt(), destWidth)

    val minY = m_2.c(((imageHeight - displayHeight) * destHeight) / imageHeight / 2, 0f).toInt()
    val maxY = m_2.h(((displayHeight / imageHeight) * destHeight).toInt(), destHeight)

    return q_2.a(
        o_2.a(minX, minY),
        s_2.a(maxX, maxY)
    )
}
