package db

/**
 * The device gallery; implemented by app.data.LocalDataSource.
 */
interface LocalSource {
    /** The URIs of the images in the device gallery. */
    suspend fun loadAll(): Collection<String>

    /** Saves the image to the device gallery, with the watermark when asked, and gives its URI. */
    suspend fun storeFile(photoBytes: ByteArray, watermark: Boolean): String
}
