/*
 * Robolectric tests of the remove-object editor. One test drives the component directly through a
 * stroke, undo and redo. The others show the enhance preview in RemoveObject mode in a
 * ComponentActivity, dismiss the first-use hint, swipe strokes, tap Remove and wait for the
 * compare callback to record the result Uri. Requests go to AppRule's PhotoApiServer, and its last
 * received request shows which mask was sent. The magnifier's placement is checked by calling
 * alignmentFor directly.
 */
package removeobject

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import app.enhance.preview.EnhancePreviewFactory
import app.theme.AppTheme
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.PreviewImageScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.AppRule
import testing.advanceUntil
import testing.saveFreeLimit
import testing.savePhoto
import testing.waitForText
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemoveObjectTest {
    private val app = AppRule()
    /**
     * An Android compose rule, so the test can reach the activity and draw its views into a
     * bitmap.
     */
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * The "after" Uris passed to the compare callback. Its size counts how many removals have
     * ended.
     */
    private val compared = mutableListOf<Uri>()

    @Test
    fun aStrokeUndoAndRedoLeaveOneStroke() {
        val lifecycle = LifecycleRegistry()
        val component = KoinJavaComponent.get<RemoveObjectComponentFactory>(RemoveObjectComponentFactory::class.java)
            .create(DefaultComponentContext(lifecycle), savePhoto(app.context, 300, 200))
        lifecycle.resume()
        // A stroke 25 wide is started, then the brush moves through two points.
        component.addStroke(BrushStroke(strokeWidth = 25f))
        component.moveBrush(Offset(10f, 10f))
        component.moveBrush(Offset(60f, 40f))
        // single() fails unless those moves built exactly one stroke.
        val stroke = component.resultState.value.single()
        component.undo()
        // Undo removes the whole stroke, and redo brings back an equal one.
        assertEquals(emptyList<BrushStroke>(), component.resultState.value)
        component.redo()
        assertEquals(listOf(stroke), component.resultState.value)
    }

    /** The remove-object preview as the app builds it, on screen, past the first-use hint. */
    private fun openRemoveObject() {
        compose.saveFreeLimit(3)
        val lifecycle = LifecycleRegistry()
        val component = KoinJavaComponent.get<EnhancePreviewFactory>(EnhancePreviewFactory::class.java).createComponent(
            DefaultComponentContext(lifecycle), savePhoto(app.context, 150, 100), EnhanceMode.RemoveObject,
            {}, {}, {}, { _, after, _, _ -> compared += after }, { _, _, _, _ -> }, { _, _, _, _ -> },
        )
        lifecycle.resume()
        compose.setContent { AppTheme(darkTheme = false) { PreviewImageScreen(component) } }
        compose.waitForText("Remove object hint title")
        compose.onNodeWithText("Ok").performClick()
        // The test waits until the hint's title is gone, so later swipes land on the photo and not
        // on the hint.
        compose.advanceUntil { compose.onAllNodesWithText("Remove object hint title").fetchSemanticsNodes().isEmpty() }
    }

    // Brushes along the rows given in screen pixels (one across the middle of the photo unless
    // told), then taps Remove and waits for compare.
    private fun brushAndRemove(strokes: List<Pair<Offset, Offset>>? = null) {
        // The screen's root; the magnifier is a popup with a root of its own.
        compose.onAllNodes(isRoot()).onFirst().performTouchInput {
            (strokes ?: listOf(Offset(width * 0.3f, height * 0.3f) to Offset(width * 0.7f, height * 0.3f))).forEach { (from, to) -> swipe(from, to) }
        }
        // Requiring a click action picks the button rather than another node showing the same
        // text.
        compose.onNode(hasText("Remove object title") and hasClickAction()).performClick()
        // The baseline lets a second removal wait for its own compare result.
        val count = compared.size
        compose.advanceUntil { compared.size > count }
    }

    @Test
    fun removeSendsAMaskOfWhatWasPaintedAsShownAndEndsOnCompare() {
        openRemoveObject()
        // The photo's dark square, 50 x 50 at (50, 25) in the 150 x 100 photo, where the screen
        // shows it: larger than its own size.
        val view = compose.activity.findViewById<View>(android.R.id.content)!!
        // The content view is drawn into a bitmap to find where the photo shows on screen.
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        // Keeps the pixels whose channels together differ by less than 20 from rgb(30, 40, 120).
        val dark = (0 until screen.width * screen.height).map { it % screen.width to it / screen.width }.filter { (x, y) ->
            screen.getPixel(x, y).let { abs(Color.red(it) - 30) + abs(Color.green(it) - 40) + abs(Color.blue(it) - 120) < 20 }
        }
        val left = dark.minOf { it.first }.toFloat()
        val right = dark.maxOf { it.first }.toFloat()
        val top = dark.minOf { it.second }.toFloat()
        val bottom = dark.maxOf { it.second }.toFloat()
        // More than 100 px wide confirms the 50 px square is shown enlarged.
        assertTrue(right - left > 100)
        // Six horizontal swipes across the square, each through the middle of one sixth of its
        // height. The first is at (bottom - top) / 12 below the top.
        brushAndRemove((0 until 6).map { row -> (top + (bottom - top) * (row + 0.5f) / 6).let { Offset(left, it) to Offset(right, it) } })
        val received = app.server.lastReceived!!
        assertEquals("inpaint", received.endpoint)
        val mask = received.form.files.getValue("mask").let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // The mask has the photo's 150x100 size, not the screen's.
        assertEquals(150 to 100, mask.width to mask.height)
        val square = (50 until 100).flatMap { x -> (25 until 75).map { y -> mask.getPixel(x, y) } }
        // At least 90% of the square's pixels must have an alpha above 128. `ushr 24` gives the
        // alpha.
        assertTrue(square.count { it ushr 24 > 128 } >= square.size * 0.9)
    }

    @Test
    fun aSecondRemoveAlsoEnds() {
        openRemoveObject()
        brushAndRemove()
        // Both removals made on the same screen must reach compare.
        brushAndRemove()
        assertEquals(2, compared.size)
    }

    @Test
    fun theMagnifierStaysAwayFromTheBrush() {
        // The top-left corner is 114 dp square, here at density 2.
        assertEquals(Alignment.BottomEnd, alignmentFor(Offset(100f, 200f), 2f))
        assertEquals(Alignment.TopStart, alignmentFor(Offset(300f, 200f), 2f))
    }
}
