/*
 * Test helpers: one draws a dark square on a grey PNG in the files directory and returns its file
 * Uri; the other refreshes the account state, saves a free-use limit to the preferences, then
 * waits until EnhanceUseCase's limitsUseCase holds that limit.
 */
package testing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import androidx.compose.ui.test.junit4.ComposeTestRule
import app.gallery.AccountState
import app.gallery.AppPreferences
import app.settings.EnhanceUseCase
import kotlinx.coroutines.runBlocking
import org.koin.java.KoinJavaComponent
import java.io.File

/**
 * A photo as the gallery would hand it over: a [width] x [height] PNG file, a dark square (the
 * subject) in the middle of a light grey background.
 */
fun savePhoto(context: Context, width: Int, height: Int, name: String = "photo.png"): Uri {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.rgb(200, 200, 200))
    // The side is half the shorter edge: for 400 x 300 it is 150, so the square spans (125, 75) to
    // (275, 225).
    val side = minOf(width, height) / 2f
    canvas.drawRect(width / 2f - side / 2, height / 2f - side / 2, width / 2f + side / 2, height / 2f + side / 2, Paint().apply { color = Color.rgb(30, 40, 120) })
    val file = File(context.filesDir, name)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return Uri.fromFile(file)
}

/**
 * Gives free users [limit] free uses, as the app saves the remote-config value at start-up, and
 * waits until the app reads it. The saved settings reach the app first: a save while they are
 * first read can be missed.
 */
fun ComposeTestRule.saveFreeLimit(limit: Int) {
    runBlocking { KoinJavaComponent.get<AccountState>(AccountState::class.java).refreshThenCheck {} }
    runBlocking { KoinJavaComponent.get<AppPreferences>(AppPreferences::class.java).saveFreeEnhances(limit) }
    // A limit equal to the current one passes at once, without proving that the save was read.
    advanceUntil { KoinJavaComponent.get<EnhanceUseCase>(EnhanceUseCase::class.java).limitsUseCase.limit == limit }
}
