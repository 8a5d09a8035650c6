/*
 * Builds select-image components by pairing the services held by the factory with a per-call
 * context and navigation callbacks.
 */
package selectimage

import analytics2.Analytics
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository
import gallery.GalleryComponentFactory
import android.net.Uri
import com.arkivanov.decompose.ComponentContext

class SelectImageComponentFactory(
    private val galleryFactory: GalleryComponentFactory,
    private val analytics: Analytics,
    private val productsManager: PaywallRepository,
) {

    /**
     * Each call returns a new DefaultSelectImageComponent; the three injected services are shared
     * by every component this factory builds, while the context and callbacks belong to that one
     * instance. As an operator, it is called as factory(context, ...).
     */
    operator fun invoke(
        componentContext: ComponentContext,
        onImageClicked: (Uri) -> Unit,
        onOpenSettingsClicked: () -> Unit,
        openPaywall: (PaywallInfo) -> Unit,
    ): SelectImageComponent {
        return DefaultSelectImageComponent(
            componentContext = componentContext,
            galleryFactory = galleryFactory,
            analytics = analytics,
            productsManager = productsManager,
            onImageClicked = onImageClicked,
            onOpenSettingsClicked = onOpenSettingsClicked,
            openPaywall = openPaywall,
        )
    }
}
