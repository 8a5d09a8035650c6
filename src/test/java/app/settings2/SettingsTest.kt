/*
 * Drives settings inside the full MainActivity. openSettings marks onboarding as passed, launches
 * the app, finds the settings icon by where it sits beside the Pro button, taps it and waits for
 * the main screen to leave. Tests cover the theme choice reaching the saved settings and the
 * colours, the privacy web view opening and closing, and the support email. They also use rate,
 * which taps or drags to a star and checks the intent started and the rating kept. started reads
 * launched intents from Robolectric's shadow, textColor reads a text's laid-out colour, and find
 * searches the view tree.
 */
package app.settings2

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ActivityScenario
import app.gallery.AppPreferences
import app.settings.AppVersionUseCase
import app.settings.SaveInteractor
import app.settings.SettingsFacade
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.main.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import photo.settings.model.DataVersion
import photo.settings.model.Theme
import testing.AppRule
import testing.advanceUntil
import testing.waitForText

/** Settings as the app opens it from the main screen, with the rate screen and the web view it opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsTest {
    private val app = AppRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Set in onActivity and used later by started and the web view search.
     */
    private lateinit var activity: MainActivity

    /**
     * reified lets koin<T>() look T up by its class.
     */
    private inline fun <reified T : Any> koin(): T = KoinJavaComponent.get(T::class.java)

    /** Starts the app past onboarding and taps the main screen's settings icon, the clickable right of the Pro button. */
    private fun openSettings() {
        runBlocking { koin<AppPreferences>().savePassedOnboarding() }
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        compose.waitForText("Pro button")
        // Lets the screen's entry animation end, so the toolbar is where it stays.
        compose.mainClock.advanceTimeBy(2_000)
        val pro = compose.onNodeWithText("Pro button").fetchSemanticsNode().boundsInRoot
        val clickable = compose.onAllNodes(hasClickAction())
        // The first clickable whose left edge is at or past Pro's right edge and whose top is
        // above Pro's bottom, so it sits in Pro's row to its right.
        val icon = clickable.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.left >= pro.right && it.boundsInRoot.top < pro.bottom }
        clickable[icon].performClick()
        // The stack takes no taps while it animates, until the main screen has gone.
        compose.advanceUntil { compose.onAllNodesWithText("Pro button").fetchSemanticsNodes().isEmpty() }
    }

    /** The first activity the app started with [action] (the main screen asks for permissions too). */
    private fun started(action: String): Intent {
        lateinit var intent: Intent
        compose.advanceUntil {
            // nextStartedActivity hands each started intent once and then null, which ends the
            // sequence; intents with other actions, such as permission requests, are used up and
            // dropped.
            generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == action }?.also { intent = it } != null
        }
        return intent
    }

    private fun textColor(text: String): Color {
        val layouts = mutableListOf<TextLayoutResult>()
        // The semantics action fills the list with the node's layout, whose style carries the
        // colour the text is drawn in.
        compose.onNodeWithText(text).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        return layouts.single().layoutInput.style.color
    }

    /**
     * Depth first in child order, and a match is returned without looking inside it.
     */
    private fun <T : View> ViewGroup.find(type: Class<T>): T? = (0 until childCount).map { getChildAt(it) }
        .firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else (it as? ViewGroup)?.find(type) }

    @Test
    fun choosingDarkChangesTheThemeTheAppReads() {
        openSettings()
        compose.onNodeWithText("Version format: 3.7").assertExists()
        // Luminance below 0.5 means dark text, so the light theme is in use.
        assertTrue(textColor("Theme").luminance() < 0.5f)

        compose.onNodeWithText("Theme").performClick()
        compose.waitForText("Dark")
        compose.onNodeWithText("Dark").performClick()

        // The dialog has closed once no "Dark" node remains.
        compose.advanceUntil { compose.onAllNodesWithText("Dark").fetchSemanticsNodes().isEmpty() }
        // The choice is saved in the background; the root follows what this flow gives.
        compose.advanceUntil { runBlocking { koin<SettingsFacade>().observeSettingsList().first() } == Theme.Dark }
        // The app's theme follows: the list's text is now light on dark.
        compose.advanceUntil { textColor("Theme").luminance() > 0.5f }
    }

    @Test
    fun privacyOpensTheWebViewOnItsUrlAndBackClosesIt() {
        openSettings()
        compose.onNodeWithText("Privacy policy").performClick()
        lateinit var webView: WebView
        // The web view is searched for in the decor view tree and kept once found.
        compose.advanceUntil { (activity.window.decorView as ViewGroup).find(WebView::class.java)?.also { webView = it } != null }
        assertEquals("https://www.studio.example/privacy", shadowOf(webView).lastLoadedUrl)

        // Back removes the web view, and the settings list shows again.
        activity.onBackPressedDispatcher.onBackPressed()
        compose.advanceUntil { (activity.window.decorView as ViewGroup).find(WebView::class.java) == null }
        compose.waitForText("Contact support")
    }

    @Test
    fun contactSupportOpensAnEmailWithTheDeviceInformation() {
        openSettings()
        compose.onNodeWithText("Contact support").performClick()
        val intent = started(Intent.ACTION_SENDTO)
        assertEquals("Feedback subject", intent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("App version: 3.7 (121)\nDevice: "))
    }

    /** Opens the rate screen from settings, taps the star (or drags to it from the first) and submits. */
    private fun rate(stars: Int, button: String, action: String, drag: Boolean = false): Intent {
        openSettings()
        compose.onNodeWithText("Rate the app").performClick()
        // Waits until the settings list has gone and the rate screen is in front.
        compose.advanceUntil { compose.onAllNodesWithText("Contact support").fetchSemanticsNodes().isEmpty() }
        // The five stars are the clickables in one row, left to right.
        val clickable = compose.onAllNodes(hasClickAction())
        val nodes = clickable.fetchSemanticsNodes()
        // The clickables are grouped by top edge; the only group of five is the star row, and
        // after sorting row[i] is star i + 1.
        val row = nodes.groupBy { it.boundsInRoot.top }.values.single { it.size == 5 }.sortedBy { it.boundsInRoot.left }
        val first = row[0].boundsInRoot.center
        // The stars overlap; just left of the next one, the finger is on this one alone.
        if (drag) compose.onRoot().performTouchInput { swipe(first, Offset(row[stars].boundsInRoot.left - 1f, first.y)) }
        else clickable[nodes.indexOf(row[stars - 1])].performClick()
        compose.waitForText(button)
        compose.onNodeWithText(button).performClick()
        val intent = started(action)
        // The screen closes back to settings, and the answer is kept with this version.
        compose.waitForText("Contact support")
        // The rating and version are saved as DataVersion(stars, "3.7").
        compose.advanceUntil { runBlocking { koin<AppVersionUseCase>().loadSettings() } == DataVersion(stars, "3.7") }
        // The dialog after a save asks while this is true: never after 4 stars or more, else until
        // this version's dialog is seen.
        assertEquals(stars < 4, runBlocking { koin<SaveInteractor>().isNewVersion("3.7") })
        return intent
    }

    @Test
    fun twoStarsSendTheFeedbackEmailAndTheDialogStillAsks() {
        val intent = rate(2, "Rate button negative", Intent.ACTION_SENDTO)
        // The email intent carries only the mailto: scheme, with its subject and body as extras.
        assertEquals("mailto:", intent.dataString)
        assertEquals("Rate email title", intent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("App version: 3.7 (121)\nDevice: "))
    }

    @Test
    fun fiveStarsOpenTheStorePageAndDoNotAskAgain() {
        val intent = rate(5, "Rate button positive", Intent.ACTION_VIEW)
        // The store page is built from the app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=${activity.packageName}", intent.dataString)
        assertFalse(intent.hasExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun draggingAlongTheStarsRatesTheOneUnderTheFinger() {
        // Dragging to the second star must act just like tapping it.
        rate(2, "Rate button negative", Intent.ACTION_SENDTO, drag = true)
    }
}
