package removeobject

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.ComponentActivity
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemoveObjectTest {
    private val app = AppRule()
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private val compared = mutableListOf<Uri>()

    @Test
    fun aStrokeUndoAndRedoLeaveOneStroke() {
        val lifecycle = LifecycleRegistry()
        val component = KoinJavaComponent.get<FlowComponentFactory>(FlowComponentFactory::class.java)
            .create(DefaultComponentContext(lifecycle), savePhoto(app.context, 300, 200))
        lifecycle.resume()
        component.addStroke(ColorFilterItem(strokeWidth = 25f))
        component.moveBrush(Offset(10f, 10f))
        component.moveBrush(Offset(60f, 40f))
        val stroke = component.resultState.value.single()
        component.undo()
        assertEquals(emptyList<ColorFilterItem>(), component.resultState.value)
        component.redo()
        assertEquals(listOf(stroke), component.resultState.value)
    }

    /** The remove-object preview as the app builds it, on screen, past the first-use hint. */
    private fun openRemoveObject() {
        compose.saveFreeLimit(3)
        val lifecycle = LifecycleRegistry()
        val component = KoinJavaComponent.get<EnhancePreviewFactory>(EnhancePreviewFactory::class.java).createComponent(
            DefaultComponentContext(lifecycle), savePhoto(app.context, 300, 200), EnhanceMode.RemoveObject,
            {}, {}, {}, { _, after, _, _ -> compared += after }, { _, _, _, _ -> }, { _, _, _, _ -> },
        )
        lifecycle.resume()
        compose.setContent { AppTheme(darkTheme = false) { PreviewImageScreen(component) } }
        compose.waitForText("Remove object hint title")
        compose.onNodeWithText("Ok").performClick()
        compose.advanceUntil { compose.onAllNodesWithText("Remove object hint title").fetchSemanticsNodes().isEmpty() }
    }

    // Brushes across the middle of the photo, then taps Remove and waits for compare.
    private fun brushAndRemove() {
        // The screen's root; the magnifier is a popup with a root of its own.
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { swipe(Offset(width * 0.3f, height * 0.3f), Offset(width * 0.7f, height * 0.3f)) }
        compose.onNode(hasText("Remove object title") and hasClickAction()).performClick()
        val count = compared.size
        compose.advanceUntil { compared.size > count }
    }

    @Test
    fun removeSendsAMaskThePhotosSizeAndEndsOnCompare() {
        openRemoveObject()
        brushAndRemove()
        val received = app.server.lastReceived!!
        assertEquals("inpaint", received.endpoint)
        val mask = received.form.files.getValue("mask").let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(300 to 200, mask.width to mask.height)
        // The stroke is in the mask.
        val pixels = IntArray(mask.width * mask.height).also { mask.getPixels(it, 0, mask.width, 0, 0, mask.width, mask.height) }
        assertTrue(pixels.any { it ushr 24 > 128 })
    }

    @Test
    fun aSecondRemoveAlsoEnds() {
        openRemoveObject()
        brushAndRemove()
        brushAndRemove()
        assertEquals(2, compared.size)
    }
}
