/*
 * Defines the picker contract: the UI collects events and reports back presses and chosen URIs.
 */
package app.photoselect

import android.net.Uri
import kotlinx.coroutines.flow.SharedFlow

interface PhotoPicker{

    val events: SharedFlow<PickerEvent>

    sealed class PickerEvent{
        data object SelectPhoto : PickerEvent()
    }

    fun selectPhoto()
    fun onBack()
    fun onUriSelected(uri:Uri?)
}
