/*
 * Builds a DefaultGalleryComponent for a given component context and click callback. It supplies
 * the interactor, analytics and loader held by the factory, so callers see only GalleryContract.
 */
package gallery

import android.net.Uri
import com.arkivanov.decompose.ComponentContext
import app.settings.GalleryInteractor
import app.feedback.ads.RemoteFileLoader
import analytics2.Analytics

class GalleryComponentFactory(
    private val galleryInteractor: GalleryInteractor,

    private val analytics: Analytics,

    private val imageCacheManager: RemoteFileLoader,
) {

    /**
     * Each call creates a new component; the factory's dependencies are shared across all of them.
     */
    fun create(
        componentContext: ComponentContext,

        onImageClicked: (uri: Uri) -> Unit,
    ): GalleryContract {
        return DefaultGalleryComponent(
            componentContext = componentContext,
            interactor = galleryInteractor,
            imageCacheManager = imageCacheManager,
            analytics = analytics,
            onImageClicked = onImageClicked,
        )
    }
}
