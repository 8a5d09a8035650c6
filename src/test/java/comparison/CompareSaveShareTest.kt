/*
 * Robolectric tests of saving and sharing from the comparison screen. `compare` builds the
 * comparison through Koin from a PNG "before" and a JPEG "after" and resumes its lifecycle. `save`
 * taps Save on the SaveComponent, gets past the rating dialog, waits for openShare to record a new
 * SaveResult and reads the gallery bytes. A watermark is detected by counting near-white pixels.
 * setUp reports a Wi-Fi connection and resets AdaptyStandIn, and tearDown resets it again. The
 * tests that show a UI set the screen into an activity and drive it by text through the compose
 * rule.
 */
package comparison

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.settings.SaveInteractor
import app.share.ShareComponentFactory
import app.share.ShareScreen
import app.theme.AppTheme
import app.watermark.SaveComponent
import app.watermark.SaveComponent.DialogState
import com.adapty.AdaptyStandIn
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.entities.SaveResult
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.main.MainActivity
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import kotlinx.coroutines.runBlocking
import testing.AppRule
import testing.advanceUntil
import testing.runMainLooperUntil
import testing.savePhoto
import testing.waitForText
import java.io.File
import kotlin.math.abs

/**
 * A fixed 411x891 dp screen keeps layouts and tap positions the same from run to run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CompareSaveShareTest {
    private val app = AppRule()
    private val compose = createEmptyComposeRule()

    /**
     * AppRule is outermost, so its server, property and WorkManager are in place before the
     * compose rule starts and are torn down after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private val shared = mutableListOf<SaveResult>()
    /**
     * Set by `compare`. The premium test compares the saved bytes with this file.
     */
    private lateinit var after: Uri

    @Before
    fun setUp() {
        AdaptyStandIn.reset()
        // Gives the active network a Wi-Fi transport, so code asking ConnectivityManager for
        // capabilities finds a connection.
        val connectivity = app.context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
    }

    @After
    fun tearDown() = AdaptyStandIn.reset()

    /** The comparison of an enhanced photo, as the enhance flow opens it after a free (not rewarded) result. */
    private fun compare(): ComparisonView {
        val before = savePhoto(app.context, 200, 150, "before.png")
        // The enhanced result as the photo server sends it: a JPEG.
        val result = app.context.contentResolver.openInputStream(savePhoto(app.context, 200, 150, "result.png"))!!.use { BitmapFactory.decodeStream(it) }
        // Written at JPEG quality 95 from the decoded result. The premium test expects exactly
        // these bytes back from the gallery.
        after = Uri.fromFile(File(app.context.filesDir, "after.jpg").apply { outputStream().use { result.compress(Bitmap.CompressFormat.JPEG, 95, it) } })
        val lifecycle = LifecycleRegistry()
        // The preview and crop callbacks are no-ops. Only openShare is recorded.
        val view = KoinJavaComponent.get<ComparisonComponentFactory>(ComparisonComponentFactory::class.java).create(
            DefaultComponentContext(lifecycle), before, after, "Enhance", false,
            onBackClicked = {}, openShare = { result, _, _ -> shared += result }, openPaywall = {},
            openPreview = { _, _ -> }, openCrop = {},
        )
        lifecycle.resume()
        return view
    }

    /** Taps Save and closes the rating dialog if it shows; gives the image saved to the gallery. */
    private fun save(save: SaveComponent): ByteArray {
        // The baseline lets one test save several times, each call waiting for its own new result.
        val count = shared.size
        save.onSaveClicked()
        runMainLooperUntil("The rating dialog or the save") { save.model.value.savingState == DialogState.RateDialog || shared.size > count }
        if (save.model.value.savingState == DialogState.RateDialog) save.onRateDialogClosed(null)
        // An Error state ends the wait too, so a failed save fails the assertion below with its
        // state.
        runMainLooperUntil("The save") { shared.size > count || save.model.value.savingState is DialogState.Error }
        assertTrue("saving ended in ${save.model.value.savingState}", shared.size > count)
        return savedBytes()
    }

    private fun savedBytes(): ByteArray {
        val uri = shared.last().galleryUri
        // Checks that the image was written to the MediaStore external images collection.
        assertTrue("saved to $uri", uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()))
        return app.context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    }

    /** The label is white; the photo (light grey and a dark square) has no white pixel. */
    private fun hasWatermark(bytes: ByteArray): Boolean {
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // A pixel counts as white when red, green and blue all exceed 240. More than 20 such
        // pixels are needed, so a few stray light compression pixels do not count as a label.
        return pixels.count { (it shr 16 and 0xff) > 240 && (it shr 8 and 0xff) > 240 && (it and 0xff) > 240 } > 20
    }

    @Test
    fun freeSaveWritesTheWatermarkedImageToTheGallery() {
        val save = compare().saveComponent
        // Save is tapped only once the component reports the watermark, so the saved image is
        // expected to carry it.
        runMainLooperUntil("The watermark") { save.model.value.hasWatermark }
        assertTrue(hasWatermark(save(save)))
    }

    @Test
    fun premiumSaveWritesTheImageAsItIs() {
        val products = KoinJavaComponent.get<PaywallRepository>(PaywallRepository::class.java)
        // The premium access level is set first. The comparison is created only once
        // PaywallRepository's cache is ready, so it is built knowing the user is premium.
        AdaptyStandIn.setAccessLevel("premium", "premium_yearly")
        runMainLooperUntil("Premium") { products.isCacheReady() }
        val compare = compare()
        val bytes = save(compare.saveComponent)
        assertFalse(compare.saveComponent.model.value.hasWatermark)
        // Byte-for-byte equality shows the premium save copies the result file without re-encoding
        // it.
        assertArrayEquals(app.context.contentResolver.openInputStream(after)!!.use { it.readBytes() }, bytes)
    }

    /**
     * The watermark badge, then "watch an ad" in the app's activity: the ad stand-in has no fill,
     * so the error dialog shows and the watermark stays; its Retry saves, with the watermark.
     */
    @Test
    fun removingTheWatermarkWithNoAdFillShowsTheErrorAndRetryStillSaves() {
        // The app's activity is launched. Its content is then replaced with this comparison
        // screen.
        val activity = ActivityScenario.launch(MainActivity::class.java)
        val compare = compare()
        activity.onActivity { it.setContent { AppTheme(darkTheme = false) { ComparisonScreen(compare) } } }
        compose.waitForText("Remove watermark")
        compose.onNodeWithText("Remove watermark").performClick()
        compose.waitForText("Remove watermark ad button")
        compose.onNodeWithText("Remove watermark ad button").performClick()
        // The dialog's Retry appearing is the sign that showing the ad failed.
        compose.waitForText("Retry")
        assertTrue(compare.saveComponent.model.value.savingState is DialogState.Error)
        assertTrue(compare.saveComponent.model.value.hasWatermark)
        compose.onNodeWithText("Retry").performClick()
        // advanceUntil rather than waitForIdle, because the screen's animations never let Compose
        // idle.
        compose.advanceUntil { shared.isNotEmpty() }
        assertTrue(hasWatermark(savedBytes()))
    }

    @Test
    fun ratingDialogShowsOnTheFirstSaveOfThisVersionOnly() {
        val save = compare().saveComponent
        val states = mutableListOf<DialogState?>()
        // Every savingState is recorded, so a rating dialog that appears briefly is still seen.
        save.model.subscribe { states += it.savingState }
        save(save)
        assertTrue(DialogState.RateDialog in states)
        states.clear()
        save(save)
        // The second save in the same test must not show the dialog again, and both saves must
        // reach openShare.
        assertFalse(DialogState.RateDialog in states)
        assertEquals(2, shared.size)
    }

    @Test
    fun sharingToOtherOpensTheChooserWithTheImageReadPermissionAndShareText() {
        val photo = app.context.contentResolver.openInputStream(savePhoto(app.context, 40, 30))!!.use { it.readBytes() }
        val bill = KoinJavaComponent.get<SaveInteractor>(SaveInteractor::class.java)
        // Saves a small photo straight through SaveInteractor, blocking because the call suspends.
        // The string it returns is parsed as the image Uri.
        val image = Uri.parse(runBlocking { bill.saveToGallery(photo, false) })
        val lifecycle = LifecycleRegistry()
        val share = KoinJavaComponent.get<ShareComponentFactory>(ShareComponentFactory::class.java)
            .create(DefaultComponentContext(lifecycle), SaveResult(image), "Enhance", "icons", onBackClicked = {})
        lifecycle.resume()
        val scenario = ActivityScenario.launch(ComponentActivity::class.java)
        scenario.onActivity { it.setContent { AppTheme(darkTheme = false) { ShareScreen(share) } } }
        compose.waitForText("Other button label")
        // The icon above the label takes the tap.
        val label = compose.onNodeWithText("Other button label").fetchSemanticsNode().boundsInRoot
        val icons = compose.onAllNodes(hasClickAction())
        // Picks the clickable node whose centre is within 1 px of the label's centre horizontally
        // and whose bottom is at or above the label's top.
        val index = icons.fetchSemanticsNodes().indexOfFirst { abs(it.boundsInRoot.center.x - label.center.x) < 1f && it.boundsInRoot.bottom <= label.top }
        icons[index].performClick()
        var chooser: Intent? = null
        // Each turn asks the activity's shadow for the next started activity until an intent
        // appears.
        runMainLooperUntil("The chooser") { scenario.onActivity { chooser = shadowOf(it).nextStartedActivity }; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        @Suppress("DEPRECATION")
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // No package means the send is not bound to one app, so the chooser can list all targets.
        assertNull(send.`package`)
        @Suppress("DEPRECATION")
        assertEquals(image, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // The read-permission flag lets the chosen app open the content Uri.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The text must be "Share message", a space, then an https link with no spaces.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.matches(Regex("Share message https://\\S+")))
    }
}
