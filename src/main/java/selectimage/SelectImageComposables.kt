/*
 * Exposes a composable slot for the select-image screen that draws nothing.
 */
package selectimage

import androidx.compose.runtime.Composable

object SelectImageComposables {
    val selectImageLambda: @Composable () -> Unit = {}
}
