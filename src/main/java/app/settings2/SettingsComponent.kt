/*
 * Defines the contract between the settings screen and its logic: observable state in model,
 * one-shot events in events, and one callback for each user action that the UI forwards.
 */
package app.settings2

import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.SharedFlow

interface SettingsComponent {
    val events: SharedFlow<SettingsEvent>
    val model: Value<SettingsListState>

    fun onBackClick()
    fun onMenuItemClick(index: Int)
    fun onThemeSelected(index: Int)
    fun onEmailFailed()
    fun onClearLimitsClick()
    fun onDialogDismiss()
    fun onFakeRequestsToggle(enabled: Boolean)
    fun onTestAdToggle(enabled: Boolean)


    /**
     * themeDialog stays null until a theme dialog is requested. When it is set, its selectedItem
     * holds the row index to preselect.
     */
    data class SettingsListState(
        val isFakeRequest: Boolean = false,
        val isTestAd: Boolean = false,
        val isDebug: Boolean = false,
        val versionName: String,
        val versionCode: Int,

        val themeDialog: ThemeDialog? = null
    )

    sealed class SettingsEvent {
        data class Email(val body: String) : SettingsEvent()
        data object EmailFailed : SettingsEvent()
        data object Restart : SettingsEvent()
    }

    data class ThemeDialog(
        val selectedItem: Int,
    )

}
