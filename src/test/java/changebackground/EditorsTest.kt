/*
 * Robolectric tests, with native graphics, that drive the change-background and blur editors from
 * opening to saving. Each test paints a 160x120 photo, writes it and its cut-out as PNG files,
 * gets the component from Koin, resumes its lifecycle and gives it a workspace size. Only after
 * that does it edit and save. Saving goes through the editor's SaveComponent: `saved` taps, closes
 * the rating dialog if it shows, waits until openShare appends a SaveResult to `shared`, and
 * decodes the gallery image. The checks compare the decoded pixels with the known painted colours,
 * within stated tolerances, or compare how much detail is left in an area.
 */
package changebackground

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import app.blur.BlurComponentFactory
import app.res.DrawableIds
import app.watermark.SaveComponent
import app.watermark.SaveComponent.DialogState
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.entities.SaveResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testing.AppRule
import testing.runMainLooperUntil
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Native graphics mode makes setPixel, getPixel and compress do real pixel work under Robolectric.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorsTest {
    @get:Rule
    val app = AppRule()

    /**
     * Filled only by the openShare callbacks. A non-empty list is how the helpers know a save
     * finished. JUnit makes a new instance for each test, so it starts empty.
     */
    private val shared = mutableListOf<SaveResult>()

    /** The subject: 40x40 at (60, 40), bands of two colours 8 rows high. */
    private fun isSubject(x: Int, y: Int) = x in 60 until 100 && y in 40 until 80
    /**
     * Band index (y - 40) / 8: y = 47 gives 0, the first colour; y = 48 gives 1, the second.
     */
    private fun subjectColour(y: Int) = if ((y - 40) / 8 % 2 == 0) Color.rgb(30, 50, 80) else Color.rgb(120, 110, 100)

    /** A 160x120 photo, the subject on dark and light stripes 4 columns wide. */
    private val photo: Bitmap by lazy { Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).apply {
        for (y in 0 until height) for (x in 0 until width) {
            // Stripes alternate every 4 columns: x = 0..3 gives 0 (the dark one), x = 4..7 gives 1
            // (the light one).
            setPixel(x, y, if (isSubject(x, y)) subjectColour(y) else if (x / 4 % 2 == 0) Color.rgb(20, 20, 20) else Color.rgb(235, 235, 235))
        }
    } }

    /**
     * PNG is lossless, so the pixels read back are exactly the painted ones.
     */
    private fun savePng(bitmap: Bitmap, name: String): Uri {
        val file = File(app.context.filesDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** The photo, and the server's cut-out of it: the subject's pixels, transparent around them. */
    private fun photoAndCutOut(): Pair<Uri, Uri> {
        val cutOut = photo.copy(Bitmap.Config.ARGB_8888, true)
        // Only the subject's rectangle keeps its alpha, so the cut-out marks the subject exactly.
        for (y in 0 until 120) for (x in 0 until 160) if (!isSubject(x, y)) cutOut.setPixel(x, y, Color.TRANSPARENT)
        return savePng(photo, "photo.png") to savePng(cutOut, "cutout.png")
    }

    /**
     * The registry is handed back so the caller can resume it after the component is created on
     * this context.
     */
    private fun host(): Pair<DefaultComponentContext, LifecycleRegistry> = LifecycleRegistry().let { DefaultComponentContext(it) to it }

    /** Change background as the preview opens it, laid out in a 320x240 workspace; [whileLaidOut] runs as the layout starts. */
    private fun changeBackground(whileLaidOut: (EditorView) -> Unit = {}): EditorView {
        val (photo, cutOut) = photoAndCutOut()
        val (context, lifecycle) = host()
        val editor = KoinJavaComponent.get<ChangeBackgroundComponentFactory>(ChangeBackgroundComponentFactory::class.java).createComponent(
            context, photo, cutOut, "Edit background", false,
            onBackClicked = {}, openShare = { result, _, _ -> shared += result }, openPaywall = {},
        )
        // The lifecycle is resumed before the size is given, and the size before the layout is
        // awaited. [whileLaidOut] therefore runs while the first layout may still be in progress.
        lifecycle.resume()
        editor.onCanvasSizeChanged(IntSize(320, 240))
        whileLaidOut(editor)
        runMainLooperUntil("The layout") { editor.model.value.layout != null }
        return editor
    }

    /** Goes on from the save component's Save (closing the rating dialog); gives the saved image. */
    private fun saved(save: SaveComponent, tap: () -> Unit): Bitmap {
        tap()
        // The rating dialog does not always show, so the first wait also ends on a finished save.
        runMainLooperUntil("The rating dialog or the save") { save.model.value.savingState == DialogState.RateDialog || shared.isNotEmpty() }
        if (save.model.value.savingState == DialogState.RateDialog) save.onRateDialogClosed(null)
        // An Error state ends the wait too, so a failed save is reported with its state rather
        // than as a timeout.
        runMainLooperUntil("The save") { shared.isNotEmpty() || save.model.value.savingState is DialogState.Error }
        assertTrue("saving ended in ${save.model.value.savingState}", shared.isNotEmpty())
        // single() also asserts that exactly one save happened in the test.
        return app.context.contentResolver.openInputStream(shared.single().galleryUri)!!.use { BitmapFactory.decodeStream(it) }
    }

    private fun assertColour(expected: Int, actual: Int, tolerance: Int, where: String) {
        // Shifts 24, 16, 8 and 0 pick out alpha, red, green and blue. Example: 0xFF1E3250 against
        // 0xFF213450 differs by 0, 3, 2 and 0, which passes with a tolerance of 6.
        for (shift in listOf(24, 16, 8, 0)) {
            assertTrue("$where: ${Integer.toHexString(actual)}, not ${Integer.toHexString(expected)}", abs((expected shr shift and 0xff) - (actual shr shift and 0xff)) <= tolerance)
        }
    }

    /** Mean difference of the green channel between neighbouring pixels (dx, dy apart) over the area. */
    private fun Bitmap.detail(xs: IntRange, ys: IntRange, dx: Int, dy: Int): Double =
        xs.flatMap { x -> ys.map { y -> abs((getPixel(x, y) shr 8 and 0xff) - (getPixel(x + dx, y + dy) shr 8 and 0xff)) } }.average()

    @Test
    fun colourBackgroundAndNextSavesTheColourAroundTheUnchangedSubject() {
        val editor = changeBackground()
        val colour = 0xFFBFDAFF.toInt()
        editor.onPresetColorSelected(colour, 2)
        val image = saved(editor.saveComponent, editor::onNextClicked)
        assertEquals(160 to 120, image.width to image.height)
        // Saved as JPEG (no transparent pixel), so a few levels off; the pixels at the subject's
        // edge mix both.
        for (y in 0 until 120 step 3) for (x in 0 until 160 step 3) {
            // A ring two pixels either side of the subject's border (subject 60..99 by 40..79,
            // outer 58..101, inner 62..97), sampled every third pixel.
            val nearEdge = (x in 58..101 && y in 38..81) && !(x in 62..97 && y in 42..77)
            // Rows 0 and 7 of each band touch the neighbouring band, where compression mixes the
            // two colours.
            val nearBand = isSubject(x, y) && (y - 40) % 8 in listOf(0, 7)
            if (nearEdge || nearBand) continue
            assertColour(if (isSubject(x, y)) subjectColour(y) else colour, image.getPixel(x, y), 6, "($x, $y)")
        }
    }

    @Test
    fun brightnessPlus50BrightensTheSavedSubject() {
        val editor = changeBackground()
        editor.onBrightnessChanged(50f)
        val image = saved(editor.saveComponent, editor::onNextClicked)
        // Brightness 50 is expected to add 128 (half of 255, rounded) to every channel. (30, 50,
        // 80) becomes (158, 178, 208), and (120, 110, 100) becomes (248, 238, 228), which is still
        // within 255.
        for (y in 40 until 80) for (x in 60 until 100) {
            // +0.5 of the full range on each colour channel, the transparent background stays.
            val c = subjectColour(y)
            val brighter = Color.rgb(Color.red(c) + 128, Color.green(c) + 128, Color.blue(c) + 128)
            assertColour(brighter, image.getPixel(x, y), 1, "($x, $y)")
        }
        // (10, 10) lies outside the subject, so an alpha of 0 shows the saved image keeps the
        // transparent background.
        assertEquals(0, Color.alpha(image.getPixel(10, 10)))
    }

    @Test
    fun blur20BlursTheSavedBackgroundAndKeepsTheSubjectSharp() {
        val (photoUri, cutOut) = photoAndCutOut()
        val (context, lifecycle) = host()
        // This factory takes the cut-out before the photo, the reverse of the change-background
        // factory's order.
        val blur = KoinJavaComponent.get<BlurComponentFactory>(BlurComponentFactory::class.java).create(
            context, cutOut, photoUri, "Blur background", false,
            onBackClicked = {}, openShare = { result, _, _ -> shared += result }, openPaywall = {},
        )
        lifecycle.resume()
        blur.updateSize(IntSize(320, 240))
        // The strength is set only once a preview bitmap exists.
        runMainLooperUntil("The preview") { blur.model.value.bitmap != null }
        blur.setStrength(20f)
        val image = saved(blur.saveComponent, blur::onSaveClicked)
        assertEquals(160 to 120, image.width to image.height)
        // The stripes left of the subject, across; the subject's bands, down.
        val stripes = photo.detail(4..36, 4..115, 1, 0)
        // Vertical pairs in 41..77 cross a band edge at 48, 56, 64 and 72: 4 of 37 rows, each
        // differing by 60 in green, a mean of about 6.5. At least 80% of that must survive.
        val bands = photo.detail(62..97, 41..77, 0, 1)
        assertTrue("background ${image.detail(4..36, 4..115, 1, 0)} of $stripes", image.detail(4..36, 4..115, 1, 0) < stripes / 20)
        assertTrue("subject ${image.detail(62..97, 41..77, 0, 1)} of $bands", image.detail(62..97, 41..77, 0, 1) > bands * 0.8)
    }

    @Test
    fun aPresetChosenWhileTheFirstLayoutRunsIsLaidOutOnTheMeasuredWorkspace() {
        // Model updates may arrive from other threads while the test reads the list.
        val states = CopyOnWriteArrayList<EditorView.ChangeBackgroundModel>()
        val editor = changeBackground {
            it.model.subscribe { model -> states += model }
            // The preset is picked before the test waits for the first layout.
            it.onPresetBackgroundSelected(Backdrop(DrawableIds.background1, 1), 0)
        }
        runMainLooperUntil("The preset") { editor.model.value.bg.background is EditorView.BackgroundSource.System }
        // Each layout with the preset is made for the measured workspace, none for a size of 0.
        val presetSizes = states.filter { it.bg.background is EditorView.BackgroundSource.System }.map { it.currentSize }
        // Every state that carries the preset must have the measured 320x240 size, never another
        // one.
        assertEquals(setOf(EditorView.Size(320, 240)), presetSizes.toSet())
    }

    @Test
    fun aCornerDragOnATurnedSubjectResizesAlongItsOwnSide() {
        val editor = changeBackground()
        // Scale 1, no pan, turned 45 degrees.
        editor.onForegroundTransform(1f, Offset.Zero, 45f)
        editor.onCornerDragStarted(Corner.BottomRight)
        // Turned 45°, the subject's own width runs down and to the right on the screen.
        editor.onForegroundTransform(1f, Offset(10f, 9.9f), 0f)
        val width = editor.model.value.layout!!.foreground.width
        // The expected scale is the laid-out width grown by that projection, divided by the width.
        assertEquals((width + 19.9f * sqrt(0.5f)) / width, editor.model.value.fg.frame.transform.scale, 0.001f)
    }
}
