/*
 * Declares the select-image screen contract: observable state, a gallery child, and actions the
 * screen reports.
 */
package selectimage

import com.arkivanov.decompose.value.Value
import gallery.GalleryContract

interface SelectImageComponent {
    val model: Value<SelectImageState>
    val gallery: GalleryContract

    /**
     * hasPremium defaults to null before any value is set.
     */
    data class SelectImageState(
        val hasPremium: Boolean? = null,
    )

    fun openPaywall()
    fun openSettings()
    fun viewNotificationsPermission()
    fun setPushesAllowed(allowed: Boolean)
}
