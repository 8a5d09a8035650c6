/*
 * Drives the select-image screen: it keeps a premium flag in observable state, creates the gallery
 * child on first use, and forwards taps to navigation callbacks while logging analytics events. On
 * construction it seeds the premium flag from the repository and then follows the repository's
 * profile stream in a coroutine scope built from the component's context. A lifecycle start hook
 * logs a screen view each time the screen starts.
 */
package selectimage

import android.net.Uri
import analytics2.Analytics
import app.picture.createScope
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update
import com.arkivanov.essenty.lifecycle.doOnStart
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallUtils
import gallery.GalleryComponentFactory
import gallery.GalleryContract
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DefaultSelectImageComponent(
    componentContext: ComponentContext,
    private val galleryFactory: GalleryComponentFactory,
    private val analytics: Analytics,
    private val productsManager: PaywallRepository,
    private val onImageClicked: (Uri) -> Unit,
    private val onOpenSettingsClicked: () -> Unit,
    private val openPaywall: (PaywallInfo) -> Unit,
) : ComponentContext by componentContext,
    CoroutineScope by componentContext.createScope(),
    SelectImageComponent {

    /**
     * Only this class writes the state; consumers see it as a read-only Value through model.
     */
    private val store = MutableValue(SelectImageComponent.SelectImageState())
    override val model: Value<SelectImageComponent.SelectImageState> = store

    /**
     * Created on first access, so a component whose gallery is never read never builds one; image
     * taps go straight to onImageClicked.
     */
    override val gallery: GalleryContract by lazy {
        galleryFactory.create(componentContext, onImageClicked)
    }

    init {
        registerLifecycleCallback()
        observePremium()
    }

    override fun openSettings() {
        analytics.trackEvent("tap Settings")
        onOpenSettingsClicked()
    }

    override fun setPushesAllowed(allowed: Boolean) {
        analytics.setProperty {
            put("Pushes allowed", allowed)
        }
    }

    override fun openPaywall() {
        openPaywall.invoke(PaywallInfo.Main())
    }

    override fun viewNotificationsPermission() {
        analytics.trackEvent("view Notifications permission")
    }

    private fun registerLifecycleCallback() {
        lifecycle.doOnStart {
            analytics.trackEvent("view Main screen")
        }
    }

    private fun observePremium() {
        // The repository's cache-ready flag is the first hasPremium value until a profile arrives
        // from the stream.
        val initial = productsManager.isCacheReady()
        store.update { it.copy(hasPremium = initial) }

        productsManager.observeProfile()
            .onEach { profile ->
                store.update {
                    it.copy(
                        hasPremium = PaywallUtils.hasAccess(profile)
                    )
                }
            }
            .catch {
                // Errors from the profile stream are ignored
            }
            .launchIn(this)
    }
}
