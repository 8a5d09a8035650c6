/*
 * Builds CropComponent instances by combining the collaborators it receives once with the
 * per-screen arguments given to create, forwarding all of them to DefaultCropComponent by name.
 */
package app.crop

import android.net.Uri
import app.image.process.BitmapLoader
import app.settings.CropInteractor
import com.arkivanov.decompose.ComponentContext

/**
 * Every component it creates shares the same interactor, bitmap loader and analytics, while each
 * create call constructs a new DefaultCropComponent.
 */
class CropComponentFactory(
    private val interactor: CropInteractor,
    private val bitmapConverter: BitmapLoader,
    private val cropAnalytics: CropAnalytics,
) {

    /**
     * All uris and onResult are handed over unchanged.
     */
    fun create(
        componentContext: ComponentContext,
        uris: List<Uri>,
        source: String?,
        placement: String,
        onResult: (List<Uri>) -> Unit,
        onBack: () -> Unit,
    ): CropComponent = DefaultCropComponent(
        componentContext = componentContext,
        uris = uris,
        source = source,
        placement = placement,
        interactor = interactor,
        bitmapConverter = bitmapConverter,
        cropAnalytics = cropAnalytics,
        onResult = onResult,
        onBack = onBack,
    )
}
