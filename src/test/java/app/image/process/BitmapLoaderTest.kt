/*
 * Checks that BitmapLoader honours the EXIF orientation of a JPEG. rotatedJpeg writes a 40x20
 * image tagged ROTATE_90. loadBitmap must return it upright at 20x40, and compressImage must
 * return JPEG bytes that are turned upright and scaled down.
 */
package app.image.process

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class BitmapLoaderTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /** A 40x20 JPEG whose EXIF says it is to be shown turned by 90 degrees. */
    private fun rotatedJpeg(): File {
        val file = File(context.cacheDir, "rotated.jpg")
        // A blank ARGB bitmap at quality 90: only its size matters here.
        file.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // saveAttributes writes the tag into the same file in cacheDir, which each call
        // overwrites.
        ExifInterface(file.path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        return file
    }

    @Test
    fun loadTurnsAnExifRotatedPhotoUpright() = runBlocking {
        val bitmap = BitmapLoader(context).loadBitmap(Uri.fromFile(rotatedJpeg()))
        assertEquals(20, bitmap.width)
        assertEquals(40, bitmap.height)
    }

    @Test
    fun compressScalesRotatesAndEncodes() = runBlocking {
        val file = rotatedJpeg()
        // The bytes come back as a 15x30 JPEG: the upright 20x40 scaled by 30/40 gives 15x30.
        val bytes = BitmapLoader(context).compressImage(file.readBytes(), Uri.fromFile(file).toString(), "jpg", 30, 1_000_000, null)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        assertEquals("image/jpeg", options.outMimeType)
        assertEquals(15, options.outWidth)
        assertEquals(30, options.outHeight)
    }
}
