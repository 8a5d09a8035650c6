package app.data

import app.gallery.ImageRepository
import db.EnhanceRepository
import photo.api.PhotoApi
import photo.settings.model.ImageData

/**
 * Every remote call here sends the device id from the cache and pins isFirst (freeOnly for
 * enhancePhoto) to false.
 */
class SyncRepository( val remote: PhotoApi, val cache: ImageRepository) : EnhanceRepository {

    override suspend fun saveItem(enhanceRequest: ImageData, isPublic: Boolean, success: Boolean) =
        remote.colorizePhoto(
            image = enhanceRequest,
            deviceId = cache.getDeviceId(),
            isPublic = isPublic,
            agree = success,
            isFirst = false
        )

    override suspend fun saveItemWithBytes(imageRequest: ImageData, isPublic: Boolean, success: Boolean, imageUrl: ByteArray) =
        remote.inpaintPhoto(
            image = imageRequest,
            deviceId = cache.getDeviceId(),
            isPublic = isPublic,
            agree = success,
            isFirst = false,
            imageUrl = imageUrl
        )

    /**
     * reset is not a suspend function, so clearUsageLimit runs as a plain call, before cache entry
     * 0 is removed.
     */
    override fun reset() {
        remote.clearUsageLimit(cache.getDeviceId())
        cache.removeItem(0)
    }

    /**
     * A null maxWidth, maxHeight or imageFormat is passed through unchanged.
     */
    override suspend fun updateItem(inpaintRequest: ImageData, isPublic: Boolean, success: Boolean, maxWidth: Int?, maxHeight: Int?, imageFormat: String?) =
        remote.enhancePhoto(
            inpaintRequest = inpaintRequest,
            deviceId = cache.getDeviceId(),
            isPublic = isPublic,
            success = success,
            freeOnly = false,
            maxWidth = maxWidth,
            maxHeight = maxHeight,
            imageFormat = imageFormat
        )

    override fun getVersion(): Int = cache.getVersion()

    /**
     * index is forwarded as imageSize, and null passes straight through.
     */
    override suspend fun updateItemAt(imageData: ImageData, isPublic: Boolean, success: Boolean, index: Int?) =
        remote.uploadPhoto(
            imageData = imageData,
            imageSize = index,
            deviceId = cache.getDeviceId(),
            isPublic = isPublic,
            agree = success,
            isFirst = false
        )

    override fun flush() {
        cache.clearFiles()
    }

    override suspend fun deleteItem(edits: ImageData, isPublic: Boolean, credits: Boolean) =
        remote.createAvatar(
            image = edits,
            deviceId = cache.getDeviceId(),
            isPublic = isPublic,
            agree = credits,
            isFirst = false
        )

    override suspend fun fetchAll() = remote.fetchLimitCount(cache.getDeviceId())

    /**
     * The value goes to cache.removeItem, the same call reset makes with 0.
     */
    override fun setVersion(version: Int) {
        cache.removeItem(version)
    }

    override suspend fun removeItem(imageData: ImageData, isPublic: Boolean, success: Boolean) =
        remote.segmentPhoto(
            image = imageData,
            deviceId = cache.getDeviceId(),
            isPublic = isPublic,
            agree = success,
            isFirst = false
        )

    override suspend fun queryPage(query: String, page: Int, pageSize: Int, textLength: Int?) =
        cache.loadThumbnail(query, page, pageSize, textLength)

    /**
     * Callers get writeFile's result converted with toString().
     */
    override suspend fun uploadFile(byteArray: ByteArray) = cache.writeFile(byteArray).toString()
}
