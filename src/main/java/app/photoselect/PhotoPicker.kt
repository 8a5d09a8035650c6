package app.photoselect

import android.net.Uri
import vj.x_2

interface PhotoPicker{

    val events: x_2<PickerEvent>

    sealed class PickerEvent{
        data object SelectPhoto : PickerEvent()
    }

    fun selectPhoto()
    fun onBack()
    /**
     * Accepts null, since a picker can return no selection.
     */
    fun onUriSelected(uri:Uri?)
}
