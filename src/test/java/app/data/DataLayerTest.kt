/*
 * Tests the data layer end to end. Each EnhanceUseCase call uploads a saved photo to app.server,
 * whose last request is read through sent, and the result URL is downloaded with RemoteFileLoader
 * and measured by its header. Network state comes from Robolectric's ConnectivityManager shadow:
 * it is set to Wi-Fi before each test, and a test that needs no connection calls network() with no
 * transports. Further tests cover the free-use counter against the remote-config limit and how
 * error statuses map to domain exceptions.
 */
package app.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import app.feedback.ads.RemoteFileLoader
import app.gallery.AccountState
import app.settings.EnhanceUseCase
import app.settings.SettingsFacade
import com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.BadRequestException
import com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.NetworkException
import com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.ServerException
import com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.UnauthorizedException
import db.EnhanceRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import photo.settings.model.EditFeature
import testing.AppRule
import testing.savePhoto
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DataLayerTest {
    @get:Rule
    val app = AppRule()

    /**
     * A getter, so Koin is looked up each time it is used, after the rules have run, and not when
     * the test object is built.
     */
    private val useCase get() = KoinJavaComponent.get<EnhanceUseCase>(EnhanceUseCase::class.java)

    /**
     * Gives the active network exactly the given transports; with none, the network has no
     * transport at all, which the last test expects to end in NetworkException.
     */
    private fun network(vararg transports: Int) {
        val cm = app.context.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        transports.forEach { shadowOf(caps).addTransportType(it) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Before
    fun online() {
        network(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /** Downloads the image at [url] as the preview does and gives its size. */
    private suspend fun sizeAt(url: String): Pair<Int, Int> {
        // loadUri gives the whole file as bytes, of which only the header is decoded.
        val bytes = KoinJavaComponent.get<RemoteFileLoader>(RemoteFileLoader::class.java).loadUri(Uri.parse(url))
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        return options.outWidth to options.outHeight
    }

    /**
     * The last request app.server received; !! fails the test if nothing was sent.
     */
    private val sent get() = app.server.lastReceived!!

    @Test
    fun upscaleUploadsThePhotoAndDownloadsAResultTwiceTheSize() = runBlocking {
        val photo = savePhoto(app.context, 120, 80)
        // A scale of 2 goes out as the form field scale_factor "2", and 120x80 comes back as
        // 240x160.
        val result = useCase.resolveEnhance(photo.toString(), false, false, EditFeature.Upscale, 2)
        assertEquals(listOf("upload", "2"), listOf(sent.endpoint, sent.form.text["scale_factor"]))
        assertEquals(240 to 160, sizeAt(result.after))
    }

    @Test
    fun eachFeatureGoesToItsEndpointWithItsFields() = runBlocking {
        // One photo serves every call; sent always holds the request of the call just before it.
        val photo = savePhoto(app.context, 60, 40).toString()
        assertEquals(60 to 40, sizeAt(useCase.resolveEnhance(photo, false, false, EditFeature.RemoveBackground).after))
        assertEquals("segmentation", sent.endpoint)
        assertEquals(60 to 40, sizeAt(useCase.resolveEnhance(photo, false, false, EditFeature.Colorize).after))
        assertEquals("colorization", sent.endpoint)
        assertEquals(60 to 40, sizeAt(useCase.resolveEnhance(photo, false, false, EditFeature.Avatar).after))
        // Avatar sends the photo's own size, 60 and 40, as the width and height fields.
        assertEquals(listOf("avatar", "60", "40"), listOf(sent.endpoint, sent.form.text["width"], sent.form.text["height"]))
        // The ID photo result has the requested 30x45 size, which is sent as one "30x45" field
        // together with the background color.
        assertEquals(30 to 45, sizeAt(useCase.resolveIdPhoto(photo, false, false, 30, 45, "#0000FF").after))
        assertEquals(listOf("idphoto", "30x45", "#0000FF"), listOf(sent.endpoint, sent.form.text["size"], sent.form.text["bg_color"]))
        // An empty 60x40 PNG mask, the same size as the photo, which must go out as a file part
        // named mask.
        val mask = ByteArrayOutputStream().also { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals(60 to 40, sizeAt(useCase.resolveRemoveObject(photo, false, false, mask.toByteArray()).after))
        assertEquals("inpaint", sent.endpoint)
        assertTrue("mask" in sent.form.files)
    }

    @Test
    fun freeLimitBlocksAtTheRemoteConfigLimitAndFreesAfterAClear() = runBlocking {
        // The root stores the remote-config limit (free_enhances: 3) at start; the write lands
        // in the background. The saved settings reach the app first: a save while they are first
        // read can be missed.
        KoinJavaComponent.get<AccountState>(AccountState::class.java).refreshThenCheck {}
        // backupSettings must report the stored limit of 3 before any counting starts.
        assertEquals(3, KoinJavaComponent.get<SettingsFacade>(SettingsFacade::class.java).backupSettings())
        // checkLimit gives the number of uses and canEnhance compares a count with the limit, so
        // canEnhance(2) turning true shows that a limit above 2 has loaded; polled every 20 ms for
        // at most 5 s.
        withTimeout(5_000) { while (!useCase.canEnhance(2)) delay(20) }
        val photo = savePhoto(app.context, 40, 40).toString()
        // Each free use is allowed at a count of 0, 1 and 2; the third call takes the count to 3.
        repeat(3) {
            assertTrue(useCase.canEnhance(useCase.checkLimit()))
            useCase.resolveEnhance(photo, false, false, EditFeature.Colorize)
        }
        // At 3 uses against a limit of 3, canEnhance is false.
        assertFalse(useCase.canEnhance(useCase.checkLimit()))
        // A premium enhance is not a free use.
        useCase.resolveEnhance(photo, true, false, EditFeature.Colorize)
        assertEquals(3, useCase.checkLimit())

        // reset clears the counter; once checkLimit reads 0, a new use is allowed again.
        KoinJavaComponent.get<EnhanceRepository>(EnhanceRepository::class.java).reset()
        // The clear goes out in the background.
        withTimeout(5_000) { while (useCase.checkLimit() != 0) delay(20) }
        assertTrue(useCase.canEnhance(useCase.checkLimit()))
    }

    @Test
    fun errorStatusesAndNoNetworkMapToTheirExceptions() = runBlocking {
        // Runs the call and gives the class of what it threw, or null on success, so an unexpected
        // success fails the assert with null.
        suspend fun failure(call: suspend () -> Any?) = runCatching { call() }.exceptionOrNull()?.let { it::class }
        val photo = savePhoto(app.context, 40, 40).toString()
        // The server refuses a scale factor over 8.
        assertEquals(BadRequestException::class, failure { useCase.resolveEnhance(photo, false, false, EditFeature.Upscale, 16) })
        // failWith makes the server answer with that status, here 401 and then 500.
        app.server.failWith = 401
        assertEquals(UnauthorizedException::class, failure { useCase.checkLimit() })
        app.server.failWith = 500
        assertEquals(ServerException::class, failure { useCase.checkLimit() })
        app.server.failWith = null
        // With failWith cleared, no status is in play, so the only cause left is the network
        // without any transport, which must give NetworkException.
        network()
        assertEquals(NetworkException::class, failure { useCase.checkLimit() })
    }
}
