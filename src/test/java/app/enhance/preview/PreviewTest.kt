/*
 * Drives the photo-enhance preview end to end under Robolectric. open builds a
 * PreviewImageComponent from the Koin-provided EnhancePreviewFactory, records each comparison and
 * paywall it asks for in compared and paywalls, and shows PreviewImageScreen. Each test taps a
 * feature's button, waits for those lists to fill, then checks the request app.server last
 * received and the images handed to the comparison. Access levels set through AdaptyStandIn are
 * reset after every test, so none carries over to the next.
 */
package app.enhance.preview

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.feedback.ads.SdkInitializer
import app.theme.AppTheme
import com.adapty.AdaptyStandIn
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.PreviewImageComponent
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.PreviewImageScreen
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewTest {
    private val app = AppRule()
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    // What the preview handed on: compare (before, after, feature, rewarded) and the paywall.
    private val compared = mutableListOf<List<Any>>()
    /**
     * Every PaywallInfo passed to openPaywall, in call order.
     */
    private val paywalls = mutableListOf<PaywallInfo>()

    @After
    fun tearDown() = AdaptyStandIn.reset()

    /** The preview of [photo] for [mode] as the app builds it, on screen; free users get [freeLimit] free uses. */
    private fun open(mode: EnhanceMode, photo: Uri, freeLimit: Int = 3): PreviewImageComponent {
        // The free limit is saved before the component is built.
        compose.saveFreeLimit(freeLimit)
        val lifecycle = LifecycleRegistry()
        // The callbacks the tests do not check are left empty.
        val component = KoinJavaComponent.get<EnhancePreviewFactory>(EnhancePreviewFactory::class.java).createComponent(
            componentContext = DefaultComponentContext(lifecycle),
            uri = photo,
            enhanceMode = mode,
            onBackClicked = {},
            onCropClicked = {},
            openPaywall = { paywalls += it },
            openImageComparison = { before, after, feature, rewarded -> compared += listOf(before, after, feature, rewarded) },
            openEditBackground = { _, _, _, _ -> },
            openBlur = { _, _, _, _ -> },
        )
        // The lifecycle is resumed before the screen is composed.
        lifecycle.resume()
        compose.setContent { AppTheme(darkTheme = false) { PreviewImageScreen(component) } }
        return component
    }

    // The feature's own button (its title; the toolbar shows the same title without a click action).
    private fun tapFeature(title: String) {
        compose.waitForText(title)
        compose.onNode(hasText(title) and hasClickAction()).performClick()
    }

    private fun size(uri: Uri): Pair<Int, Int> {
        // With inJustDecodeBounds only the header is read: decodeStream allocates no pixels and
        // just fills outWidth and outHeight.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        app.context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it, null, options) }
        return options.outWidth to options.outHeight
    }

    /**
     * The whole content, for a byte-for-byte comparison.
     */
    private fun bytes(uri: Uri) = app.context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }

    @Test
    fun enhanceEndsOnCompareWithTheServersResult() {
        open(EnhanceMode.Enhance, savePhoto(app.context, 300, 200))
        tapFeature("Enhance title")
        compose.advanceUntil { compared.isNotEmpty() }
        // single() also asserts that exactly one comparison was opened.
        val (before, after, feature, rewarded) = compared.single()
        val received = app.server.lastReceived!!
        assertEquals("upload", received.endpoint)
        // The after image holds exactly the bytes served at the one URL in the server's request.
        assertArrayEquals(URL(received.urls.single()).readBytes(), bytes(after as Uri))
        // The before image keeps the photo's own 300x200 size.
        assertEquals(300 to 200, size(before as Uri))
        // rewarded is false because no ad was involved.
        assertEquals("Enhance" to false, feature to rewarded)
    }

    @Test
    fun upscaleX2DoublesTheSize() {
        val component = open(EnhanceMode.Upscale, savePhoto(app.context, 300, 200))
        // Waits until the upscale model has an option selected before the tap.
        compose.advanceUntil { component.upscaleComponent.model.value.selectedOption != null }
        tapFeature("Upscale title")
        compose.advanceUntil { compared.isNotEmpty() }
        // The form sends scale_factor "2", and the result is 600x400, which is 300x200 doubled.
        assertEquals("2", app.server.lastReceived!!.form.text["scale_factor"])
        assertEquals(600 to 400, size(compared.single()[1] as Uri))
    }

    @Test
    fun upscaleRefusesAPhotoOver999Px() {
        // At 1200x800 the photo is over 999 px, so the error title shows, no request reaches the
        // server and no comparison opens.
        val component = open(EnhanceMode.Upscale, savePhoto(app.context, 1200, 800))
        compose.advanceUntil { component.upscaleComponent.model.value.selectedOption != null }
        tapFeature("Upscale title")
        compose.waitForText("Upscale error title")
        assertNull(app.server.lastReceived)
        assertEquals(emptyList<Any>(), compared)
    }

    @Test
    fun idPhotoRequestCarriesTheChosenSizeAndColour() {
        val component = open(EnhanceMode.IDPhoto, savePhoto(app.context, 300, 400))
        // 35 x 45 mm at 300 dpi (118 px a centimetre) and a red background.
        compose.waitForText("35*45Unit mm")
        compose.onNodeWithText("35*45Unit mm").performClick()
        // Compose packs the colour into an unsigned Long value, which is handed on as a Long; the
        // form then carries it as "#FF0000".
        component.idPhotoComponent.selectColor(Color.Red.value.toLong())
        tapFeature("Id photo title")
        compose.advanceUntil { compared.isNotEmpty() }
        val form = app.server.lastReceived!!.form
        // 35 mm is 3.5 cm x 118 = 413 px, and 45 mm is 4.5 cm x 118 = 531 px.
        assertEquals("413x531" to "#FF0000", form.text["size"] to form.text["bg_color"])
        val result = app.context.contentResolver.openInputStream(compared.single()[1] as Uri)!!.use { BitmapFactory.decodeStream(it) }
        assertEquals(413 to 531, result.width to result.height)
        // The background behind the subject is the chosen colour (give or take the JPEG's loss).
        val corner = result.getPixel(2, 2)
        // shr 16, shr 8 and no shift, each masked with 255, take the red, green and blue bytes of
        // the ARGB pixel; the hex string is the failure message.
        assertTrue(Integer.toHexString(corner), (corner shr 16 and 255) > 230 && (corner shr 8 and 255) < 25 && (corner and 255) < 25)
    }

    @Test
    fun aFreeUserPastTheLimitGetsThePaywallWhenNoAdShows() {
        // With a limit of 1, only the first tap is free.
        open(EnhanceMode.Enhance, savePhoto(app.context, 300, 200), freeLimit = 1)
        // The ad SDK starts with the activity, as MainActivity starts it.
        compose.runOnUiThread { KoinJavaComponent.get<SdkInitializer>(SdkInitializer::class.java).initializeAppodeal(compose.activity) }
        tapFeature("Enhance title")
        compose.advanceUntil { compared.isNotEmpty() }
        // The server has counted the one free use: the next tap asks for an ad, and with none to
        // show the paywall opens.
        tapFeature("Enhance title")
        compose.advanceUntil { paywalls.isNotEmpty() }
        // The paywall opens once, naming the feature, and compared still holds the first tap's
        // single comparison.
        assertEquals(listOf(PaywallInfo.Limits("Enhance")), paywalls)
        assertEquals(1, compared.size)
    }

    @Test
    fun aServerErrorShowsAiIsBusyAndRetryRunsTheRequestAgain() {
        // Premium access is set before the component is built.
        AdaptyStandIn.setAccessLevel("premium", "premium_weekly")
        val component = open(EnhanceMode.Enhance, savePhoto(app.context, 300, 200))
        // Waits until the model reports Premium before any tap.
        compose.advanceUntil { component.model.value.enhancePaidType == PreviewImageComponent.EnhancePaidType.Premium }
        // Every request fails with 500 until failWith is cleared again, which happens before Retry
        // so the retry succeeds.
        app.server.failWith = 500
        tapFeature("Enhance title")
        compose.waitForText("Ai is busy")
        app.server.failWith = null
        compose.onNode(hasText("Retry") and hasClickAction()).performClick()
        compose.advanceUntil { compared.isNotEmpty() }
        assertEquals("upload", app.server.lastReceived!!.endpoint)
        // The failed request opened no comparison, so only the retry's remains.
        assertEquals(1, compared.size)
    }
}
