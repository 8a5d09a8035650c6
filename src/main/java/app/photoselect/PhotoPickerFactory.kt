/*
 * Builds PhotoPicker instances backed by PhotoPickerComponent. It passes the factory's one
 * Analytics into each, so callers supply only the context, an optional preset uri and the
 * callbacks. A non-null uri makes selectPhoto skip the chooser event.
 */
package app.photoselect

import android.net.Uri
import analytics2.Analytics
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import com.arkivanov.decompose.ComponentContext

class PhotoPickerFactory(
    private val analytics: Analytics,
) {
    fun create(
        componentContext: ComponentContext,
        uri: Uri?,
        onBackClicked: () -> Unit,
        onImageSelected: (Uri, EnhanceMode) -> Unit,
    ) : PhotoPicker {
        return PhotoPickerComponent(
            componentContext = componentContext,
            imageUri = uri,
            onBackClicked = onBackClicked,
            onImageSelected = onImageSelected,
            analytics = analytics
        )
    }
}
