/*
 * A closed set of two scroll directions; the sealed type makes when checks over it exhaustive.
 */
package removeobject

sealed class ScrollDirection {
    data object Up : ScrollDirection()
    data object Down : ScrollDirection()
}
