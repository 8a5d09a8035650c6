/*
 * Drives the photo picker screen. selectPhoto either passes the preset imageUri straight to
 * onImageSelected in Avatars mode, or emits SelectPhoto on events so the UI can open a chooser.
 * The chooser's result comes back through onUriSelected. Back presses go to onBackClicked. A
 * lifecycle callback registered in init records a tips screen view on each start.
 */
package app.photoselect

import android.net.Uri
import analytics2.Analytics
import app.picture.createScope
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import com.arkivanov.decompose.ComponentContext
import kotlinx.coroutines.flow.SharedFlow
import kotlin.coroutines.CoroutineContext

class PhotoPickerComponent(
    private val componentContext: ComponentContext,
    private val imageUri: Uri?,
    private val onBackClicked: () -> Unit,
    private val onImageSelected: (Uri, EnhanceMode) -> Unit,
    private val analytics: Analytics,
) : PhotoPicker, ComponentContext by componentContext, CoroutineScope {

    private val scope = createScope(componentContext)
    /**
     * No replay or buffer is set, so an event emitted while nothing collects events is dropped.
     */
    private val eventFlow = MutableSharedFlow<PhotoPicker.PickerEvent>()

    override val events: SharedFlow<PhotoPicker.PickerEvent> = eventFlow

    private val unsubscribeOnStart = false

    init {
  observeLifecycle()
    }

    /**
     * Returns scope's context, so coroutines launched on this component run in that same scope.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    // Tracks the tips screen view each time the lifecycle starts.
    private fun observeLifecycle(){
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onStart() {
                // The flag is false, so the callback stays subscribed and tracks the view on every
                // start.
                if(unsubscribeOnStart){
                    lifecycle.unsubscribe(this)
                }
                analytics.trackEvent("view Cartoonify tips screen")
            }
        })
    }

    override fun selectPhoto() {
        if(imageUri == null){
            scope.launch {
                eventFlow.emit(PhotoPicker.PickerEvent.SelectPhoto)
            }
        }else{
            onImageSelected(imageUri,EnhanceMode.Avatars)
        }
    }

    override fun onBack() {
        onBackClicked()
    }

    override fun onUriSelected(uri: Uri?) {
        // A null uri is ignored, and no callback fires.
        uri?.let { onImageSelected(it,EnhanceMode.Avatars) }
    }
}
