/*
 * A closed set of two singleton gesture kinds, suited to exhaustive when checks.
 */
package app.picture

sealed class GestureType {
    data object SingleGesture : GestureType()
    data object MultiGesture : GestureType()
}
