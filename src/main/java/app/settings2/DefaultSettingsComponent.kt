/*
 * Runs the settings screen's logic. User actions arrive as method calls. State goes out through
 * the model value, and one-off actions such as an e-mail body go out through the events flow.
 * Navigation is handed to the injected lambdas, and interactor work runs in coroutines launched on
 * the component's scope.
 */
package app.settings2

import analytics2.Analytics
import analytics2.ThemeNames.themeToString
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update
import app.feedback.ads.DeviceInfoFormatter
import app.settings.SettingsListInteractor
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.picture.createScope
import photo.settings.model.Theme
import photo.settings.model.indexOf
import kotlin.coroutines.CoroutineContext

class DefaultSettingsComponent(
    componentContext: ComponentContext,
    private val onBackClicked: () -> Unit,

    private val openWebView: (url: String) -> Unit,
    private val openRate: (source: String) -> Unit,

    private val interactor: SettingsListInteractor,
    private val deviceInfoManager: DeviceInfoFormatter,
    private val analytics: Analytics

) : SettingsComponent, ComponentContext by componentContext, CoroutineScope {

    /**
     * Every launch in this class runs on this scope, which createScope builds from the component
     * context. The coroutineContext override forwards to it, so the class acts as that scope.
     */
    private val scope: CoroutineScope = createScope(componentContext)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    // Keeps a failing e-mail request from crashing the scope.
    private val exceptionHandler =
        CoroutineExceptionHandler { _, exception ->
            exception.stackTrace
        }

    /**
     * This flow has no replay and no buffer, so an event emitted while nothing collects is
     * dropped, and a collector only sees events emitted after it subscribes.
     */
    private val eventsFlow = MutableSharedFlow<SettingsComponent.SettingsEvent>()
    override val events: SharedFlow<SettingsComponent.SettingsEvent> = eventsFlow


    private val modelState = MutableValue(
        SettingsComponent.SettingsListState(
            versionName = "3.7",
            versionCode = 121,
            isDebug = false
        )
    )

    override val model: Value<SettingsComponent.SettingsListState> = modelState

    override fun onBackClick() {
        onBackClicked()
    }

    /**
     * Menu positions map to actions: 0 opens the theme dialog, 1 opens rating with source
     * "Settings", 2 sends the feedback e-mail, and 3 and 4 open web pages. Any other index, such
     * as 5 or -1, does nothing.
     */
    override fun onMenuItemClick(index: Int) = when (index) {
        0 -> showThemeDialog()
        1 -> openRate("Settings")
        2 -> sendEmail()
        3 -> openWebView("https://www.studio.example/privacy")
        4 -> openWebView("https://www.studio.example/terms")
        else -> Unit
    }

    override fun onEmailFailed() {
        launch { eventsFlow.emit(SettingsComponent.SettingsEvent.EmailFailed) }
    }

    override fun onTestAdToggle(enabled: Boolean) {
    }

    override fun onClearLimitsClick() {
        interactor.clearEnhancements()
    }

    override fun onFakeRequestsToggle(enabled: Boolean) {
    }

    override fun onDialogDismiss() = modelState.update { it.copy(themeDialog = null) }

    /**
     * The dialog is cleared before the save suspends. The index is then mapped back to a Theme for
     * analytics, and a null result is reported as Theme.System.
     */
    override fun onThemeSelected(index: Int) {
        launch {
            modelState.update { it.copy(themeDialog = null) }
            interactor.saveMode(index)

            val mode = interactor.toSettingsMode(index) ?: Theme.System
            val themeName = themeToString(mode)

            analytics.trackEvent("event Theme selected") { param("theme", themeName) }
        }
    }

    fun sendEmail() {
        launch(exceptionHandler) {
            // A missing user id still yields an e-mail body, with an empty string in its place.
            val uid = interactor.getUserId() ?: ""
            eventsFlow.emit(SettingsComponent.SettingsEvent.Email(deviceInfoManager.formatDeviceInfo(uid)))
        }
    }

    fun showThemeDialog() {
        launch {
            // The dialog opens with the row of the stored mode preselected.
            val index = interactor.getCurrentMode().indexOf()
            modelState.update { it.copy(themeDialog = SettingsComponent.ThemeDialog(index)) }
        }
    }

}
