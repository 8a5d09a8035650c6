/*
 * Defines the contract for a save screen whose UI reads `SaveModel` from `model` and collects
 * one-off `PermissionEvent`s from `events`. User actions are reported back through the callback
 * methods. `savingState` holds whichever `DialogState` is currently set, and `null` stands for
 * none.
 */
@file:OptIn(ExperimentalPermissionsApi::class)

package app.watermark

import android.app.Activity
import app.rating.RateComponent
import com.arkivanov.decompose.value.Value
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import photo.settings.model.EditFeature
import kotlinx.coroutines.flow.SharedFlow

interface SaveComponent {

    val model: Value<SaveModel>
    val events: SharedFlow<PermissionEvent>

    fun onUnlockPopupCancelled(command: Command)
    fun onRemoveWatermarkClicked()
    fun onUnlockWithPaywall(command: Command)
    fun onQuitClicked()
    fun onTryAgainClicked()
    fun clearDialog()
    fun onRateDialogClosed(rating: Int?)
    /**
     * Takes a plain granted flag, whereas `onPermissionResult` takes accompanist's
     * `PermissionStatus`.
     */
    fun onPermissionPromptResult(isGranted: Boolean)

    fun onPermissionResult(status: PermissionStatus)
    val rateController: RateComponent

    fun onOpenSettingsClicked()
    fun onSaveClicked()

    /**
     * Sent through `events` as one-shot signals rather than being kept in `model`.
     */
    sealed class PermissionEvent {
        data object RequestPermission : PermissionEvent()
        data object CheckPermission : PermissionEvent()
        data object OpenSettings : PermissionEvent()
    }

    data class SaveModel(
        val disableScreenshot: Boolean = true,
        val enhanceOption: EditFeature,
        val savingState: DialogState? = null,
        val hasWatermark: Boolean = false
    )

    /**
     * Names which action an unlock flow is for; each object carries a fixed `label` string.
     */
    sealed class Command(val label: String) {
        data object Save : Command("Save")
        data object Watermark : Command("Watermark")
    }

    /**
     * Accepts `null`, matching the nullable `savingState` type.
     */
    fun showState(state: DialogState?)
    sealed class DialogState {
        data object RateDialog : DialogState()

        data object ExitDialog : DialogState()
        data object PermissionRationale : DialogState()

        data object NetworkError : DialogState()

        data object Loading : DialogState()
        data class Error(val message: String) : DialogState()
        // `isAdLoading` defaults to `false`, as it does in `WatermarkDialog`.
        data class SaveDialog(val isAdLoading: Boolean = false) : DialogState()
        data class WatermarkDialog(val isAdLoading: Boolean = false) : DialogState()
    }


    /**
     * Unlike `onUnlockWithPaywall`, this path also needs an `Activity`.
     */
    fun onUnlockWithAd(activity: Activity, command: Command)
}
