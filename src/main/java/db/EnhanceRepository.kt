/*
 * Declares the photo pipeline. fetchImage turns a URL into size-limited ImageData, by default 2048
 * px a side and 5 * 1024 * 1024 = 5,242,880 bytes. Each job takes that data with the premium and
 * rewarded flags and returns its result. The usage calls keep the free-use count in two places:
 * fetchStatus reads the server's count, and getUsageCount and setUsageCount read and write the
 * device's copy.
 */
package db

import photo.settings.model.ImageData

/**
 * The photo API jobs, the free-use count and the app's working image files; implemented by
 * app.data.SyncRepository. Each job gives the URL of its result image.
 */
interface EnhanceRepository {
    /**
     * Reads and compresses the image at url: at most maxResolution px a side and maxFileSize
     * bytes, and at most maxPixels pixels when given.
     */
    suspend fun fetchImage(url: String, maxResolution: Int = 2048, maxFileSize: Int = 5 * 1024 * 1024, maxPixels: Int? = null): ImageData

    /** Stores the bytes among the app's image files and gives the file's URI. */
    suspend fun saveBytes(bytes: ByteArray): String

    /** Restores the photo, scaled by scaleFactor when given. */
    suspend fun enhance(image: ImageData, premium: Boolean, rewarded: Boolean, scaleFactor: Int?): String

    suspend fun colorize(image: ImageData, premium: Boolean, rewarded: Boolean): String

    /** Cuts the subject out of the background. */
    suspend fun removeBackground(image: ImageData, premium: Boolean, rewarded: Boolean): String

    /** Fills the area the mask marks. */
    suspend fun removeObject(image: ImageData, premium: Boolean, rewarded: Boolean, mask: ByteArray): String

    /** ID photo: crops to width x height when both are given and sets the background colour. */
    suspend fun createIdPhoto(image: ImageData, premium: Boolean, rewarded: Boolean, width: Int?, height: Int?, bgColor: String?): String

    /**
     * The only job that returns a list of results instead of a single string.
     */
    suspend fun avatar(image: ImageData, premium: Boolean, rewarded: Boolean): List<String>

    /** The free uses the server has counted for this device. */
    suspend fun fetchStatus(): Int

    /** The free-use count last stored on the device. */
    fun getUsageCount(): Int

    /**
     * Writes only the count stored on the device, the one getUsageCount reads back. The server's
     * count comes from fetchStatus.
     */
    fun setUsageCount(count: Int)

    /** Deletes the app's working image files. */
    fun clearEnhancements()

    /** Clears the free-use count, on the server and on the device. */
    fun reset()
}
