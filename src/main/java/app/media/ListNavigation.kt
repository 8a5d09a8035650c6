/*
 * Cyclic stepping through lists, wrapping at either end, plus a conversion from a String-keyed map
 * to a Bundle.
 */
package app.media

import android.os.Bundle
import androidx.core.os.bundleOf

/**
 * When the element is absent, indexOf gives -1, which is below lastIndex, so the result is the
 * first element.
 */
fun <T> List<T>.nextElement(
    element: T
): T = this[nextIndex(indexOf(element))]

fun List<*>.nextIndex(
    index: Int?
): Int = when {

    index == null -> 0

    index < lastIndex -> {
        index + 1
    }

    else -> {
        0
    }
}

fun <T> List<T>.previousElement(
    element: T
): T = this[previousIndex(indexOf(element))]

fun List<*>.previousIndex(
    index: Int?
): Int = when (index) {

    null -> 0

    0 -> {
        lastIndex
    }

    else -> {
        index - 1
    }
}

fun Map<String, Any?>.toBundle(): Bundle {
    return bundleOf(*toList().toTypedArray())
}
