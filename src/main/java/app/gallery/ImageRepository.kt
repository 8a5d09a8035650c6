/*
 * Acts as a single access point over app preferences, account state, image storage and the
 * gallery. Most members only forward to dataStore or read a field of omCache. The real work is in
 * loading and compressing an image from a URI into ImageData, and in optionally stamping raw image
 * bytes with a text watermark before they are saved to the gallery. It also reports free space on
 * the data partition and lists gallery URIs as strings. File, storage and decoding work is moved
 * onto Dispatchers.IO with withContext.
 */
package app.gallery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import app.image.process.BitmapLoader
import app.style.AppFonts
import app.text.roundTo
import photo.settings.model.DataVersion
import photo.settings.model.ImageData
import photo.settings.model.NotificationsInfo
import app.media.FormatResolver
import app.media.MediaUtils
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageRepository(
    private val galleryResolver: ImageSaver,
    private val fileManager: ImageStorage,
    private val dataStore: AppPreferences,
    private val context: Context,
    private val omCache: AccountState,
    private val bitmapConverter: BitmapLoader
) {

    /**
     * Used only to build saved file names. The pattern gives hour, minute and second, then month
     * and day, with no year.
     */
    private val dateFormat = SimpleDateFormat("HH:mm:ss-MM-dd", Locale.getDefault())

    fun observeItems()                 = dataStore.observePreferences()
    fun observeTheme()                 = dataStore.observeTheme()
    suspend fun markOnboardingPassed() = dataStore.savePassedOnboarding()
    suspend fun clearFirstAppLaunch()  = dataStore.clearFirstAppLaunch()
    suspend fun clearRemoveObjectHint() = dataStore.clearRemoveObjectHint()
    suspend fun setRequestStoragePermission(value: Boolean) = dataStore.setRequestStoragePermission(value)
    /**
     * Reads the premium flag from the account state, not from preferences.
     */
    fun isFeatureEnabled()             = omCache.isPremium
    suspend fun readFirstAppLaunch()   = dataStore.readFirstAppLaunch()
    suspend fun readChangeBackgroundHint() = dataStore.readChangeBackgroundHint()
    suspend fun readRemoveObjectHint() = dataStore.readRemoveObjectHint()
    fun isOnboardingPassed()           = omCache.isOnboardingPassed
    /**
     * Null when there is no source value. True only for an exact, case-sensitive match of
     * "Organic".
     */
    fun isOrganicSource(): Boolean?    = getSource()?.let { it == "Organic" }
    fun isRatingShown()                = omCache.isEnabled
    suspend fun readRequestStoragePermission() = dataStore.readRequestStoragePermission()
    suspend fun loadTokens()           = dataStore.readWatermark()

    /**
     * Reads the whole content at the URI into memory, then passes it to compressImage with the
     * size bounds and quality. quality may be null and is passed through unchanged. If
     * readUriBytes yields null, the !! throws instead of returning.
     */
    suspend fun loadThumbnail(uriString: String,  maxWidth: Int, maxHeight: Int, quality: Int?): ImageData =
        withContext(Dispatchers.IO) {
            val uri = Uri.parse(uriString)
            // Falls back to "jpg" and "image/jpg" when the URI gives no extension or MIME type.
            val extension = MediaUtils.getExtensionFromUri(uri, context) ?: "jpg"
            val mimeType = MediaUtils.getMimeType(Uri.parse(uriString),context) ?: "image/jpg"
            val bytes = bitmapConverter.compressImage(
                Uri.parse(uriString)?.let { MediaUtils.readUriBytes(it, context) }!!,
                uriString, extension, maxWidth, maxHeight, quality
            )
            ImageData(bytes, mimeType, extension)
        }

    suspend fun saveFeaturesList(featuresList: Set<String>) = dataStore.saveFeaturesList(featuresList)
    suspend fun saveTimestamp(timestamp: Long) = dataStore.saveForegroundPaywallLastShowtime(timestamp)
    suspend fun saveScale(enabled: Float) = dataStore.saveForegroundPaywallTimeout(enabled)
    fun saveCount(id: Int)                 = dataStore.saveLimits(id)
    suspend fun resetCounters()            = dataStore.clearPreferences()
    suspend fun markAllSeen()               = dataStore.clearForegroundPaywall()

    /**
     * Builds the name "REMAXI_" plus the timestamp. When applyWatermark is false, the original
     * bytes are saved untouched. Otherwise they are decoded, stamped, and re-encoded in a format
     * chosen from the guessed extension.
     */
    suspend fun prepareAndSave(raw: ByteArray, applyWatermark: Boolean) =
        withContext(Dispatchers.IO) {
            val timestamp = dateFormat.format(System.currentTimeMillis())
            // The extension comes from the bytes themselves, not from a name. It falls back to
            // "jpg".
            val fileExt   = MediaUtils.guessExtensionFromBytes(raw) ?: "jpg"
            val writableBytes = if (!applyWatermark) raw
            else {
                val bmp     = BitmapFactory.decodeByteArray(raw, 0, raw.size)
                val marked  = drawWatermark(bmp)
                MediaUtils.compressToBytes( marked, FormatResolver.compressFormatOf(fileExt))
            }
            galleryResolver.saveImage(writableBytes, "REMAXI_$timestamp", fileExt)
        }

    suspend fun saveFreeUserNotification(info: NotificationsInfo) = dataStore.saveFreeUserNotification(info)
    suspend fun setNotificationsEnabled(enabled: Boolean) = dataStore.saveHasPremium(enabled)
    suspend fun setAnalyticsEnabled(enabled: Boolean)     = dataStore.saveSafePaywall(enabled)
    suspend fun saveAdType(adType: String)                  = dataStore.saveAdType(adType)
    suspend fun saveInterstitialDelay(delay: Int)         = dataStore.saveInterstitialDelay(delay)
    suspend fun setLockEnabled(enabled: Boolean)              = dataStore.saveWatermark(enabled)
    suspend fun saveShareScreenDesign(design: String)                  = dataStore.saveShareScreenDesign(design)
    suspend fun clearCache()                                       = dataStore.clearUserData()
    suspend fun refreshItems()                                    = dataStore.clearSession()
    suspend fun saveChangeBackgroundHint(showHint: Boolean)        = dataStore.saveChangeBackgroundHint(showHint)
    fun saveRate(data: DataVersion<Int>)          = dataStore.saveRate(data)
    fun saveWasShowRate(data: DataVersion<Boolean>)               = dataStore.saveWasShowRate(data)
    suspend fun removeKey(key: String)                 = dataStore.saveAfStatus(key)
    suspend fun writeFile(data: ByteArray)            = fileManager.saveBytes(data)
    suspend fun setRetention(days: Int)                = dataStore.saveFreeEnhances(days)
    fun saveTheme(theme: Int)                           = dataStore.saveTheme(theme)
    suspend fun saveMainScreenDesign(design: String)                   = dataStore.saveMainScreenDesign(design)

    fun clearFiles() = fileManager.clearCache()

    /**
     * Draws the original into a new bitmap of the same size and config, then writes the label on
     * top. The original bitmap is not drawn on. The !! on config throws for bitmaps that report no
     * config.
     */
    private fun drawWatermark(original: Bitmap): Bitmap {
        val imageWidth = original.width; val imageHeight = original.height
        val result = Bitmap.createBitmap(imageWidth, imageHeight, original.config!!)
        val canvas = Canvas(result)
        canvas.drawBitmap(original, 0f, 0f, null)
        val aspect = imageWidth.toFloat() / imageHeight
        // Very tall images, with width/height at or below 0.35 after rounding to two places, get a
        // base size from width times 1.2. All others use width divided by 1.8. For a 1000x1000
        // image the aspect is 1.0, so rawSize is about 555.6.
        val rawSize = when {
            aspect.roundTo(2) <= 0.35f -> imageWidth * 1.2f
            else                                 -> imageWidth / 1.8f
        }
        // 6 / 0.6f is 10, so the text size is a tenth of rawSize. For the 1000x1000 case that is
        // about 55.6, and the bottom margin is the same.
        val baseTextSize = rawSize / (6 / 0.6f)
        var textSize = baseTextSize
        var margin = baseTextSize
        // Shrinks the text for short, wide images where text plus margin would exceed half the
        // height. For 1000x100, the base is about 55.6 and the sum is about 111, which is over 50.
        // The text becomes min(25, 55.6) = 25 and the margin 12.5.
        if (baseTextSize + margin > imageHeight / 2) {
            textSize = min(imageHeight / 4f, baseTextSize)
            margin   = imageHeight / 8f
        }
        val txtPaint = Paint().apply {
            typeface    = context.resources.getFont(AppFonts.watermark)
            color       = Color.WHITE
            this.textSize   = textSize
            setShadowLayer(6f, 0f, 0f, Color.argb(100, 0, 0, 0))
        }
        val label = "REMAXI"
        txtPaint.getTextBounds(label, 0, label.length, Rect())
        val textWidth = txtPaint.measureText(label)
        // Integer math: 5% of half the width. For a width of 1000 this is 500 * 5 / 100 = 25.
        val padding   = (imageWidth/2) * 5 / 100
        // Right-aligned with padding when the label fits in the right half, centered otherwise
        val x = if ((imageWidth/2).toFloat() > textWidth + padding * 2)
            // For a width of 1000 and a text width of 200, 500 > 250 holds. So x = 1000 - 200 - 25
            // = 775.
            imageWidth - textWidth - padding
        else ((imageWidth/2) - textWidth / 2)
        // y is the text baseline, so the label sits margin pixels above the bottom edge.
        // Descenders may fall below it.
        val y = (imageHeight - margin)
        canvas.drawText(label, x, y, txtPaint)
        return result
    }

    fun getSource(): String? = omCache.displayName
    fun getAdType(): String? = omCache.adType
    fun getVersion(): Int = omCache.score
    /**
     * Returns the ANDROID_ID value from the system secure settings.
     */
    fun getDeviceId(): String = Settings.Secure.getString(
        context.contentResolver,
        Settings.Secure.ANDROID_ID)
    fun getFeaturesList(): Set<String>? = omCache.featuresList
    suspend fun loadSettings() = dataStore.readForegroundPaywallLastShowtime()
    suspend fun loadHistory() = dataStore.readForegroundPaywallTimeout()
    fun getMaxCount(): Int? = omCache.level

    /**
     * Multiplies block size by free blocks on the data partition, then truncates to whole MiB. For
     * example, 1,610,612,736 bytes gives 1536.
     */
    suspend fun getAvailableStorage(): Long = withContext(Dispatchers.IO) {
        val stat = StatFs(Environment.getDataDirectory().path)
        val availableBytes = stat.blockSizeLong * stat.availableBlocksLong
        availableBytes / (1024 * 1024)
    }

    /**
     * Converts each URI to its string form and drops any that are empty.
     */
    suspend fun getGalleryUris(): Collection<String> {
        val uris = galleryResolver.loadImageUris()
        return uris.map { it.toString() }
            .filter { it.isNotEmpty() }
    }

    suspend fun readInterstitialDelay() = dataStore.readInterstitialDelay()
    fun getMainScreenDesign(): String = omCache.mainScreenDesign
    suspend fun readWasShowRate() = dataStore.readWasShowRate()
    suspend fun readFreeUserNotification() = dataStore.readFreeUserNotification()
    suspend fun readRate() = dataStore.readRate()
    suspend fun readShareScreenDesign() = dataStore.readShareScreenDesign()
    fun getTheme(): Int = omCache.theme
}
