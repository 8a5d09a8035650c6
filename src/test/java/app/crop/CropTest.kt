/*
 * Robolectric UI tests of the crop screen with native graphics, so the result is a real image
 * whose size can be read. Each test builds the component through Koin's factory on a saved 300x200
 * photo, shows CropScreen, waits for the photo to load, acts on the screen or the component, and
 * then taps Apply. The result callback adds to results, and the one URI it holds is decoded for
 * its bounds only. Rotations are awaited in the model before Apply.
 */
package app.crop

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.theme.AppTheme
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import org.junit.Assert.assertEquals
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
import testing.savePhoto

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropTest {
    private val app = AppRule()
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Each Apply callback adds the list of URIs it got; applyAndGetSize expects exactly one list
     * holding one URI.
     */
    private val results = mutableListOf<List<Uri>>()

    /** Crop of a 300x200 photo as the app builds it, on screen, once the photo has loaded. */
    private fun open(): CropComponent {
        val lifecycle = LifecycleRegistry()
        val component = KoinJavaComponent.get<CropComponentFactory>(CropComponentFactory::class.java).create(
            DefaultComponentContext(lifecycle), listOf(savePhoto(app.context, 300, 200)), "Enhance", "Preview",
            onResult = { results += it }, onBack = {},
        )
        lifecycle.resume()
        compose.setContent { AppTheme(darkTheme = false) { CropScreen(component) } }
        // Tests act only after the model reports that the photo has loaded.
        compose.advanceUntil { !component.model.value.isLoading }
        return component
    }

    // Apply, then the size of the one image handed back.
    private fun applyAndGetSize(): Pair<Int, Int> {
        compose.onNodeWithText("Apply").performClick()
        compose.advanceUntil { results.isNotEmpty() }
        // inJustDecodeBounds reads only the image header, so outWidth and outHeight hold the size
        // without decoding any pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // single() twice fails the test if Apply reported more than one result or more than one
        // image.
        app.context.contentResolver.openInputStream(results.single().single())!!.use { BitmapFactory.decodeStream(it, null, options) }
        return options.outWidth to options.outHeight
    }

    @Test
    fun aSquareCropOfA300x200PhotoGives200x200() {
        open()
        // The largest square inside 300x200 is 200 on a side, which the assert expects.
        compose.onNodeWithText("1:1").performClick()
        assertEquals(200 to 200, applyAndGetSize())
    }

    @Test
    fun aRotateBeforeApplyTurnsTheResult() {
        val component = open()
        component.rotateClockwise()
        // Apply runs only once the model shows Ninety; a quarter turn swaps the sides, so 300x200
        // comes back as 200x300.
        compose.advanceUntil { component.model.value.rotate.rotation == imagecropper.Rotation.Ninety }
        assertEquals(200 to 300, applyAndGetSize())
    }

    @Test
    fun aTurnEachWayGivesBackThePhotosOwnOrientation() {
        val component = open()
        component.rotateClockwise()
        compose.advanceUntil { component.model.value.rotate.rotation == imagecropper.Rotation.Ninety }
        // The second button turns the other way.
        component.rotateCounterClockwise()
        compose.advanceUntil { component.model.value.rotate.rotation == imagecropper.Rotation.Zero }
        // Clockwise then counterclockwise is back at Zero, so the output keeps 300x200.
        assertEquals(300 to 200, applyAndGetSize())
    }
}
