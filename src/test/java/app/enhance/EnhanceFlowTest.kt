/*
 * Robolectric UI tests of the enhance flow on a ComponentActivity. open stores a main screen
 * design, builds the flow through Koin's factory and sets its content; the tests then drive the
 * screens by their text. Android's side is played through shadows: images are inserted into
 * MediaStore, activities started for a result are answered by answerStartedActivity, and the
 * storage permission dialog by answerPermissionRequest. waitFor steps the paused compose clock and
 * the main looper together, so both background work and recomposition move forward between checks.
 * top reads which screen is showing, and the paywall callback records each request into paywalls.
 */
package app.enhance

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.unit.dp
import animation.beforeafter.AnimatedBeforeAfter
import app.gallery.AppPreferences
import app.theme.AppTheme
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.EnhanceContent
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.EnhanceContract
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.EnhanceContract.ContentState
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import gallery.GalleryContract.PermissionState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.AppRule
import testing.textsShown
import testing.waitForText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class EnhanceFlowTest {
    private val app = AppRule()
    private val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * AppRule wraps the compose rule, so it is set up before the activity starts and torn down
     * after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Every paywall the flow asks for, in order; proOpensTheMainPaywall expects exactly one.
     */
    private val paywalls = mutableListOf<PaywallInfo>()
    /**
     * The two permissions the app asks for together for gallery access; answerPermissionRequest
     * waits for a request of exactly this set, in any order.
     */
    private val storage = arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)

    /**
     * Stores the main screen design as the root stores remote config, then shows the flow the app's
     * factory builds. Notifications are already allowed, so the storage request is the only one.
     */
    private fun open(design: String): EnhanceContract {
        shadowOf(app.context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val preferences = KoinJavaComponent.get<AppPreferences>(AppPreferences::class.java)
        runBlocking { preferences.saveMainScreenDesign(design) }
        // The save returns before the write lands; the flow is built once it has.
        waitFor { runBlocking { preferences.readMainScreenDesign() } == design }
        val lifecycle = LifecycleRegistry()
        val component = KoinJavaComponent.get<EnhanceComponentFactory>(EnhanceComponentFactory::class.java)
            .create(DefaultComponentContext(lifecycle), {}, { paywalls += it }, {})
        lifecycle.resume()
        show(component)
        return component
    }

    /** The flow on the activity's screen, as the app's activity sets it. */
    private fun show(component: EnhanceContract) =
        compose.runOnUiThread { compose.activity.setContent { AppTheme(darkTheme = false) { EnhanceContent(component) } } }

    /**
     * Turns auto-advance off, then on each pass moves the compose clock 50 ms and runs everything
     * due on the main looper, for up to 10 s of wall time; the short sleep gives work on other
     * threads time to move. On timeout the failure lists the texts on screen, or null if they
     * cannot be read.
     */
    private fun waitFor(condition: () -> Boolean) {
        compose.mainClock.autoAdvance = false
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met; shown: ${runCatching { compose.textsShown() }.getOrNull()}" }
            compose.mainClock.advanceTimeBy(50)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * The screen on top of the flow's child stack.
     */
    private fun EnhanceContract.top(): ContentState = state.value.active.instance

    /** A PNG of the given size in the device's MediaStore, as the camera app or a download would leave it. */
    private fun deviceImage(width: Int = 400, height: Int = 300): Uri {
        val resolver = app.context.contentResolver
        // The row is inserted first to get a URI, then the stream fills it with the PNG; nanoTime
        // keeps the display names distinct when a test adds two images.
        val uri = resolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "photo${System.nanoTime()}.png")
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            },
        )!!
        resolver.openOutputStream(uri)!!.use {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return uri
    }

    /** Answers the activity the app started for a result (the photo picker, the camera) as Android would. */
    private fun answerStartedActivity(action: String, result: Intent?): Intent {
        // Waits for the start, takes it off the queue, checks its action and delivers RESULT_OK
        // with result; the started intent is returned so callers can read its extras.
        waitFor { shadowOf(compose.activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(action, started.intent.action)
        shadowOf(compose.activity).receiveResult(started.intent, Activity.RESULT_OK, result)
        return started.intent
    }

    /** Answers the app's storage permission request as the system dialog would. */
    private fun answerPermissionRequest(granted: Set<String>) {
        // Waits until the last request asks for exactly the storage pair.
        waitFor { shadowOf(compose.activity).lastRequestedPermission?.requestedPermissions?.toSet() == storage.toSet() }
        val request = shadowOf(compose.activity).lastRequestedPermission
        val permissions = request.requestedPermissions
        // The shadow grants the allowed permissions too, so later permission checks agree with the
        // result delivered below.
        shadowOf(app.context as Application).grantPermissions(*granted.toTypedArray())
        // Each requested permission maps to granted or denied in the request's own order, matching
        // the permissions array passed with it.
        val results = permissions.map { if (it in granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        compose.activity.onRequestPermissionsResult(request.requestCode, permissions, results.toIntArray())
    }

    @Test
    fun featureCardThenPickedPhotoOpensThePreviewWithThatFeature() {
        val photo = deviceImage()
        val component = open("features")
        compose.waitForText("Colorize title")
        // performScrollTo brings the card on screen before the click.
        compose.onNodeWithText("Colorize title").performScrollTo().performClick()
        // The card starts the system photo picker; answering it with the inserted image's URI is
        // the user's pick.
        answerStartedActivity(MediaStore.ACTION_PICK_IMAGES, Intent().setData(photo))
        waitFor { component.top() is ContentState.PreviewState }
        // The preview must carry both the feature from the card and the picked URI.
        val preview = (component.top() as ContentState.PreviewState).component.model.value
        assertEquals(EnhanceMode.Colorize, preview.enhanceMode)
        assertEquals(photo, preview.uri)
    }

    @Test
    fun upscaleRefusesAPhotoOver999PxWithTheErrorDialog() {
        val component = open("features")
        compose.waitForText("Upscale title")
        compose.onNodeWithText("Upscale title").performScrollTo().performClick()
        // A 1000x800 image has a side over 999 px, so upscale refuses it and shows the error
        // dialog.
        answerStartedActivity(MediaStore.ACTION_PICK_IMAGES, Intent().setData(deviceImage(1000, 800)))
        compose.waitForText("Error title")
        compose.onNodeWithText("Ok").performClick()
        // Ok closes the dialog and leaves the flow on the main feature screen.
        waitFor { compose.onAllNodesWithText("Error title").fetchSemanticsNodes().isEmpty() }
        assertTrue(component.top() is ContentState.MainFeatureState)
    }

    @Test
    fun avatarsShowsItsTipsThenThePhotoPickOpensTheAvatarsPreview() {
        val photo = deviceImage()
        val component = open("features")
        compose.waitForText("Avatars title")
        compose.onNodeWithText("Avatars title").performScrollTo().performClick()
        // Avatars first shows its tips; their continue button opens the picker.
        compose.waitForText("Avatars tips title")
        compose.onNodeWithText("Avatars continue").performClick()
        answerStartedActivity(MediaStore.ACTION_PICK_IMAGES, Intent().setData(photo))
        waitFor { component.top() is ContentState.PreviewState }
        assertEquals(EnhanceMode.Avatars, (component.top() as ContentState.PreviewState).component.model.value.enhanceMode)
        // The tips screen is not left under the preview.
        assertEquals(2, component.state.value.items.size)
    }

    @Test
    fun proOpensTheMainPaywall() {
        open("features")
        compose.waitForText("Pro button")
        compose.onNodeWithText("Pro button").performClick()
        // Exactly one paywall request, and of the Main kind.
        assertTrue(paywalls.single() is PaywallInfo.Main)
    }

    @Test
    fun customGalleryListsTheDeviceImagesOnceThePermissionIsGranted() {
        // Two images, so the listing is checked with more than one entry.
        val photos = listOf(deviceImage(), deviceImage())
        val component = open("custom_gallery")
        // The custom_gallery design opens straight on the select image screen, so the top is read
        // before any waiting.
        val gallery = (component.top() as ContentState.SelectImageState).component.gallery
        // The app asks for storage on entry (request_storage_permission); the user allows it.
        answerPermissionRequest(storage.toSet())
        compose.waitForText("Gallery title")
        // The cast fails the test if the state is not Granted; the images are URI strings,
        // compared as sets so their order does not matter.
        val granted = gallery.model.value.permissionState as PermissionState.Granted
        assertEquals(photos.map { it.toString() }.toSet(), granted.images.toSet())
        // Full access shows no card for managing the permission.
        compose.onNodeWithText("Manage permission").assertDoesNotExist()
        // A tile of the grid is a picked photo with no feature yet.
        compose.onNode(hasScrollToIndexAction()).onChildren().filter(hasClickAction())[0].performClick()
        // The tile opens the select feature sheet with one of the two inserted photos.
        waitFor { component.top() is ContentState.SelectFeatureState }
        assertTrue((component.top() as ContentState.SelectFeatureState).component.model.value.uri in photos)
    }

    @Test
    fun partialAccessShowsTheManageCard() {
        open("custom_gallery")
        // Granting only the user-selected permission is partial access, which must show the card
        // for managing it.
        answerPermissionRequest(setOf(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED))
        compose.waitForText("Manage permission")
    }

    @Test
    fun refusedPermissionShowsTheRationaleAndTheWayToSettings() {
        open("custom_gallery")
        // With the rationale flag set for both permissions and nothing granted, the flow must show
        // its rationale.
        storage.forEach { shadowOf(compose.activity.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        answerPermissionRequest(emptySet())
        compose.waitForText("Permission rationale title")
        compose.onNodeWithText("Open settings").performClick()
        val settings = shadowOf(compose.activity).nextStartedActivity
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent carries a package URI whose scheme-specific part is the app's
        // package name.
        assertEquals(app.context.packageName, settings.data?.schemeSpecificPart)
    }

    /** Takes a photo from the custom gallery's Camera; [answer] plays the camera app and gives the request it got. */
    private fun cameraPhotoOpensTheSelectFeatureSheet(answer: (EnhanceContract) -> Intent) {
        val component = open("custom_gallery")
        answerPermissionRequest(storage.toSet())
        compose.waitForText("Camera")
        compose.onNodeWithText("Camera").performClick()
        // answer plays the camera's return and gives back the capture intent, whose EXTRA_OUTPUT
        // is the URI the app handed the camera.
        val capture = answer(component)
        waitFor { component.top() is ContentState.SelectFeatureState }
        // The camera returns no data, so the sheet must open on the URI from EXTRA_OUTPUT.
        val output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)
        assertEquals(output, (component.top() as ContentState.SelectFeatureState).component.model.value.uri)
    }

    @Test
    fun cameraPhotoOpensTheSelectFeatureSheet() =
        cameraPhotoOpensTheSelectFeatureSheet { answerStartedActivity(MediaStore.ACTION_IMAGE_CAPTURE, null) }

    @Test
    fun cameraPhotoTakenWhileTheSystemEndedTheAppStillOpensTheSelectFeatureSheet() = cameraPhotoOpensTheSelectFeatureSheet { component ->
        waitFor { shadowOf(compose.activity).peekNextStartedActivityForResult() != null }
        val capture = shadowOf(compose.activity).nextStartedActivityForResult
        // The activity comes back from its saved state, with its screen and the contract made anew.
        compose.activityRule.scenario.recreate()
        // The recreated activity has no content, so the same component is set on it again.
        show(component)
        // The result is delivered by request code through the recreated activity's registry, with
        // no data, as a returning camera result would reach it.
        compose.runOnUiThread { compose.activity.activityResultRegistry.dispatchResult(capture.requestCode, Activity.RESULT_OK, null) }
        capture.intent
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theMainScreensBeforeAndAfterDividerFollowsTheEdgeOfTheBeforeImage() {
        // The clock is paused so the animation can be stopped at a known time.
        compose.mainClock.autoAdvance = false
        compose.setContent {
            // A red before image over a blue after image in a 200x100 dp box, with a one second
            // animation.
            AnimatedBeforeAfter(
                key = 0, targetAlpha = 1f, duration = 1_000L,
                before = { Box(it.fillMaxSize().background(Color.Red)) },
                after = { Box(it.fillMaxSize().background(Color.Blue)) },
                endAnimation = {}, modifier = Modifier.size(200.dp, 100.dp),
            )
        }
        // Half way, the before image is cut at about the middle.
        compose.mainClock.advanceTimeBy(500)
        // The composed view under the content root, drawn into a bitmap so its pixels can be read.
        val view = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val pixels = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        // The box width and its middle row in pixels; at a density of 2, for example, 200 dp is
        // 400 px and the row is 100.
        val width = (200 * view.resources.displayMetrics.density).toInt()
        val y = (50 * view.resources.displayMetrics.density).toInt()
        // Divider pixels are those with both red and blue above 200, which neither pure red nor
        // pure blue has.
        val line = (0 until width).filter { pixels.getPixel(it, y).let { c -> android.graphics.Color.red(c) > 200 && android.graphics.Color.blue(c) > 200 } }
        // At 500 of 1000 ms the divider must lie in the middle half of the width: with 400 px,
        // columns 100 to 300.
        assertTrue("divider at $line of $width", line.isNotEmpty() && line.all { it in width / 4..width * 3 / 4 })
        // Two pixels left of the divider is still red and two right is blue, so the before image
        // is on the left.
        assertEquals(Color.Red.toArgb(), pixels.getPixel(line.first() - 2, y))
        assertEquals(Color.Blue.toArgb(), pixels.getPixel(line.last() + 2, y))
    }

    @Test
    fun pickedPhotoWithNoFeatureOpensTheSelectFeatureSheet() {
        val photo = deviceImage()
        val component = open("system_gallery")
        compose.waitForText("Open gallery")
        compose.onNodeWithText("Open gallery").performClick()
        // The system_gallery design has an Open gallery button that starts the system picker.
        answerStartedActivity(MediaStore.ACTION_PICK_IMAGES, Intent().setData(photo))
        compose.waitForText("Select feature title")
        // The sheet lists the four feature categories.
        listOf("Popular category", "Background category", "Person category", "Other category").forEach {
            compose.onNodeWithText(it).assertExists()
        }
        // Choosing a feature on the sheet opens the preview with that feature and the picked
        // photo.
        compose.onNodeWithText("Colorize title").performClick()
        waitFor { component.top() is ContentState.PreviewState }
        val preview = (component.top() as ContentState.PreviewState).component.model.value
        assertEquals(EnhanceMode.Colorize to photo, preview.enhanceMode to preview.uri)
    }
}
