/*
 * Draws the settings screen in Compose: a toolbar, a rounded card of menu rows, a version line,
 * debug-only controls and an optional theme dialog. Display data comes from component.model, which
 * is collected as state, so each new model recomposes the screen. Every tap goes back to the
 * component as a call and never changes local state. Work that needs an Android context arrives
 * separately on component.events and is handled in a DisposableEffect: sending feedback email,
 * showing a toast or restarting the app. A failed email send loops back through
 * component.onEmailFailed, and the EmailFailed event shows the toast.
 */
package app.settings2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import androidx.core.content.ContextCompat

import app.ui.shared.Dialog
import app.ui.shared.Toolbar
import app.ui.shared.DialogButton
import app.ui.shared.NavigationIcon

import app.icons.settingsIcons

import app.res.ArrayIds
import app.res.DrawableIds
import app.res.StringIds

import app.picture.setSystemBarIconsColor

import app.theme.Accent
import app.theme.Inactive
import app.theme.SystemBarState

import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.main.MainActivity

import kotlin.system.exitProcess

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Reports a tap by row position only, so index 0 is the first string in the settingsItems array.
 * Whatever handles onMenuItemClick sees only positions, so reordering the array changes which
 * branch each row reaches.
 */
@Composable
private fun SettingsList(
    modifier: Modifier = Modifier,
    onMenuItemClick: (Int) -> Unit,
) {
    // Titles and icons are paired by position. The icon list must have at least as many entries as
    // the title array, or icons[index] throws.
    val titles = stringArrayResource(ArrayIds.settingsItems)
    // Remembered with no key, so the icon list is built on the first composition and reused on
    // every recomposition after it.
    val icons = remember { settingsIcons() }

    LazyColumn(
        modifier = modifier,
    ) {
        // No item key is given, so rows are tracked by position, and two equal titles still make
        // two separate rows with separate indexes.
        itemsIndexed(titles) { index, title ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .clickable(
                        onClick = { onMenuItemClick(index) },
                    ),
            ) {
                // The 16.dp start padding plus the title's 8.dp horizontal padding puts the text
                // 24.dp plus the icon's width from the card's left edge.
                Icon(
                    painter = painterResource(icons[index]),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 16.dp),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(
                            horizontal = 8.dp,
                            vertical = 12.dp,
                        ),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge,
                )

                // The weighted spacer takes all free width, which pushes the arrow to the row's
                // end.
                Spacer(
                    modifier = Modifier.weight(1f),
                )
                // The trailing arrow uses onSurfaceVariant, a weaker tone than the title's
                // onSurface. Its 16.dp end padding mirrors the leading icon's start padding.
                Icon(
                    painter = painterResource(DrawableIds.arrowForward),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Dividers go only between rows, so the last row has none. An empty title array draws
            // no rows and no dividers.
            if (index < titles.lastIndex) {
                // With three titles lastIndex is 2, so 1.dp dividers follow rows 0 and 1 only.
                HorizontalDivider(
                    thickness = 1.dp,
                    color = MaterialTheme.colorScheme.outlineVariant,
                )
            }
        }
    }
}

/**
 * Connects the component to the UI. State is read from component.model, taps call component
 * methods, and events from component.events are acted on with the local context.
 */
@Composable
fun SettingsListScreen(
    component: SettingsComponent,
) {
    // Called on every composition of this screen, so the bar icon style is reapplied whenever it
    // recomposes.
    setSystemBarIconsColor(SystemBarState.DarkBar(true))
    val context = LocalContext.current
    // Delegated read: each access to model returns the latest value, and a new value from the
    // component triggers recomposition.
    val model by component.model.subscribeAsState()

    // Keyed on component, so the same lambda is passed down until the component changes.
    val onMenuItemClick = remember(component) {
        { index: Int -> component.onMenuItemClick(index) }
    }

    // Read on every composition, but the effect below keeps the flow it saw on its first run.
    val events = component.events
    // This scope is cancelled when the screen leaves composition, which also ends any collection
    // launched in it.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so collection starts once per entry into composition. It keeps the context
    // and component from that first composition even if they change later.
    DisposableEffect(Unit) {
        // onEach runs the handler for each event and launchIn starts collecting in the composition
        // scope. The returned Job is what onDispose cancels.
        val job = events.onEach { event ->
            when (event) {
                is SettingsComponent.SettingsEvent.Email -> {
                    // startActivity throws when no app can handle the intent. The catch reports it
                    // to the component so the screen stays open.
                    try {
                        // The subject comes from resources through the same context, while the
                        // body comes from the event.
                        sendEmail(context, event.body, context.getString(StringIds.feedbackSubject))
                    } catch (e: Exception) {
                        // Catches any Exception from building or starting the intent, so every
                        // failure reaches the component the same way.
                        component.onEmailFailed()
                    }
                }

                SettingsComponent.SettingsEvent.EmailFailed -> {
                    // A short toast whose text comes from resources, not from the event.
                    Toast.makeText(context, context.getString(StringIds.toastMessage), Toast.LENGTH_SHORT).show()
                }

                // Anything not persisted before this point is lost, because the process ends right
                // after the relaunch request.
                SettingsComponent.SettingsEvent.Restart -> {
                    // Relaunch the main screen and kill the current process
                    val intent = Intent(context, MainActivity::class.java)
                    // CLEAR_TOP drops any activities above an existing MainActivity. NEW_TASK lets
                    // startActivity work when this context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    // exitProcess never returns, so it must come after startActivity has handed
                    // the relaunch request to the system.
                    exitProcess(0)
                }
            }
        }.launchIn(scope)
        // Stops collecting when the screen leaves composition, so later events go to no stale
        // context.
        onDispose { job.cancel() }
    }

    // systemBarsPadding keeps the toolbar and list out from under the status and navigation bars.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .systemBarsPadding(),
    ) {
        // A new lambda is passed on every recomposition, but SettingsToolbar remembers the first
        // one. That lambda calls onBackClick on the component from the first composition.
        SettingsToolbar(
            onBackClick = { component.onBackClick() },
        )

        // Clip comes before background, so the surface colour is drawn only inside the rounded
        // corners.
        SettingsList(
            modifier = Modifier
                .padding(
                    horizontal = 16.dp,
                    vertical = 8.dp,
                )
                .clip(
                    shape = RoundedCornerShape(16.dp),
                )
                .background(
                    color = MaterialTheme.colorScheme.surfaceVariant,
                )
                .fillMaxWidth(),
            onMenuItemClick = onMenuItemClick,
        )

        // Version Name
        Text(
            text = if (!model.isDebug) {
                // Release builds show only the version name. Debug builds show both name and code.
                stringResource(StringIds.versionFormat, model.versionName)
            } else {
                // The debug format takes two arguments, name then code, so its string resource
                // needs two placeholders in that order.
                stringResource(
                    StringIds.versionDebugFormat,
                    model.versionName,
                    model.versionCode,
                )
            },
            modifier = Modifier
                .padding(16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )

        // These controls appear only when the model reports a debug build.
        if (model.isDebug) {
            // Clip comes before clickable, so the press ripple stays inside the 16.dp rounded
            // corners. The label is a literal string, like the other debug labels, not a resource.
            Text(
                text = "Clear limits",
                modifier = Modifier
                    .padding(
                        horizontal = 4.dp,
                        vertical = 4.dp,
                    )
                    .clip(
                        shape = RoundedCornerShape(16.dp),
                    )
                    .clickable(
                        onClick = { component.onClearLimitsClick() },
                    ),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyLarge,
            )

            // An 8.dp square gap between the clear-limits text and the switches below it.
            Spacer(
                modifier = Modifier
                    .size(8.dp),
            )

            // Start alignment lines up the left edges of both switch rows inside the centred outer
            // column.
            Column(
                horizontalAlignment = Alignment.Start,
            ) {
                Row {
                    // The switch shows model.isTestAd and only reports the new value to the
                    // component. It visibly flips only after the component publishes a model with
                    // the changed flag.
                    Switch(
                        checked = model.isTestAd,
                        onCheckedChange = { component.onTestAdToggle(it) },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = Accent,
                            checkedTrackColor = Accent.copy(alpha = 0.5f),
                            uncheckedThumbColor = Inactive,
                            uncheckedTrackColor = Inactive.copy(alpha = 0.5f),
                        ),
                    )
                    Text(
                        text = "Test ad",
                        modifier = Modifier
                            .padding(
                                horizontal = 8.dp,
                                vertical = 12.dp,
                            ),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }


                Row {
                    // Same pattern as the test-ad switch, bound to model.isFakeRequest and
                    // onFakeRequestsToggle.
                    Switch(
                        checked = model.isFakeRequest,
                        onCheckedChange = { component.onFakeRequestsToggle(it) },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = Accent,
                            checkedTrackColor = Accent.copy(alpha = 0.5f),
                            uncheckedThumbColor = Inactive,
                            uncheckedTrackColor = Inactive.copy(alpha = 0.5f),
                        ),
                    )
                    Text(
                        text = "Fake requests",
                        modifier = Modifier
                            .padding(
                                horizontal = 8.dp,
                                vertical = 12.dp,
                            ),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }

        }
    }

    // Theme selection dialog
    model.themeDialog?.let { dialog ->
        ThemeDialog(
            selectedItem = dialog.selectedItem,
            onDismissClick = { component.onDialogDismiss() },
            onThemeSelected = { component.onThemeSelected(it) },
        )
    }
}

/**
 * Builds the settings toolbar with a back icon and the title taken from resources.
 */
@Composable
private fun SettingsToolbar(
    onBackClick: () -> Unit,
) {
    // No key, so the NavigationIcon and its onClick are created on the first composition and kept.
    // A different onBackClick passed later is not picked up.
    val navigationAction = remember {
        NavigationIcon(
            iconRes = DrawableIds.back,
            onClick = { onBackClick() },
        )
    }
    Toolbar(
        title = stringResource(StringIds.settingsTitle),
        navigationIcon = navigationAction,
    )
}

/**
 * Holds no state of its own: selectedItem comes from the model, and every choice or dismissal
 * leaves through the two callbacks.
 */
@Composable
private fun ThemeDialog(
    selectedItem: Int,
    onDismissClick: () -> Unit,
    onThemeSelected: (Int) -> Unit,
) {
    // Theme names in array order. Their positions are the values exchanged with the component.
    val strings = stringArrayResource(ArrayIds.themes)

    // Outside tap and OK both only dismiss. The choice is sent as soon as a row is tapped.
    Dialog(
        title = stringResource(StringIds.themeTitle),
        onDismiss = onDismissClick,
        confirmButton = DialogButton(
            text = stringResource(StringIds.ok),
            onClick = onDismissClick,
        ),
    ) {
        // Rows are 4.dp apart, and the first sits 8.dp below the title.
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier
                .padding(top = 8.dp),
        ) {
            // The position in the themes array is the value compared with selectedItem and sent to
            // onThemeSelected. A selectedItem outside 0..lastIndex leaves every radio unselected.
            strings.forEachIndexed { index, it ->
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = { onThemeSelected(index) })
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // onClick is null, so the radio takes no taps of its own and the row's
                    // clickable handles selection. The size is fixed at a 36.dp box.
                    RadioButton(
                        selected = index == selectedItem,
                        onClick = null,
                        modifier = Modifier
                            .size(size = 36.dp),
                        colors = RadioButtonDefaults.colors(
                            selectedColor = MaterialTheme.colorScheme.primary,
                            unselectedColor = MaterialTheme.colorScheme.onSurfaceVariant,
                        ),
                    )
                    // Keeps an 8.dp gap between the radio and its label.
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = it,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        }
    }
}

/**
 * Builds a mailto intent and starts it directly. The subject and body come from the caller, and
 * any exception goes back to the caller unhandled.
 */
fun sendEmail(context: Context, body: String, subject: String) {
    // SENDTO with a bare "mailto:" data URI limits the chooser to apps that handle mailto links.
    val intent = Intent(Intent.ACTION_SENDTO)
    intent.setData(Uri.parse("mailto:"))
    // EXTRA_EMAIL takes an array of recipients, not a single string.
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
    // Subject and body travel as standard extras that the receiving mail app reads to prefill the
    // draft.
    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    intent.putExtra(Intent.EXTRA_TEXT, body)
    // Throws if no mail app is installed. The SendEmail event handler catches this.
    ContextCompat.startActivity(context, intent, null)
}
