package app.data

import app.gallery.ImageRepository
import db.EnhanceRepository
import photo.api.PhotoApi
import photo.settings.model.ImageData

/**
 * Every remote call here sends the device id from the cache and pins sync to false.
 */
class SyncRepository( val remote: PhotoApi, val cache: ImageRepository) : EnhanceRepository {

    override suspend fun colorize(image: ImageData, premium: Boolean, rewarded: Boolean) =
        remote.colorizePhoto(
            image = image,
            deviceId = cache.getDeviceId(),
            premium = premium,
            rewarded = rewarded,
            sync = false
        )

    override suspend fun removeObject(image: ImageData, premium: Boolean, rewarded: Boolean, mask: ByteArray) =
        remote.inpaintPhoto(
            image = image,
            deviceId = cache.getDeviceId(),
            premium = premium,
            rewarded = rewarded,
            sync = false,
            mask = mask
        )

    /**
     * reset is not a suspend function, so clearUsageLimit runs as a plain call, before the stored
     * count is set to 0.
     */
    override fun reset() {
        remote.clearUsageLimit(cache.getDeviceId())
        cache.saveCount(0)
    }

    /**
     * A null width or height leaves the size out; a null colour is sent empty.
     */
    override suspend fun createIdPhoto(image: ImageData, premium: Boolean, rewarded: Boolean, width: Int?, height: Int?, bgColor: String?) =
        remote.createIdPhoto(
            image = image,
            deviceId = cache.getDeviceId(),
            premium = premium,
            rewarded = rewarded,
            sync = false,
            width = width,
            height = height,
            bgColor = bgColor.orEmpty()
        )

    override fun getUsageCount(): Int = cache.getVersion()

    /**
     * scaleFactor is forwarded as it is, and null passes straight through.
     */
    override suspend fun enhance(image: ImageData, premium: Boolean, rewarded: Boolean, scaleFactor: Int?) =
        remote.uploadPhoto(
            image = image,
            scaleFactor = scaleFactor,
            deviceId = cache.getDeviceId(),
            premium = premium,
            rewarded = rewarded,
            sync = false
        )

    override fun clearEnhancements() {
        cache.clearFiles()
    }

    override suspend fun avatar(image: ImageData, premium: Boolean, rewarded: Boolean) =
        remote.createAvatar(
            image = image,
            deviceId = cache.getDeviceId(),
            premium = premium,
            rewarded = rewarded,
            sync = false
        )

    override suspend fun fetchStatus() = remote.fetchLimitCount(cache.getDeviceId())

    /**
     * The value goes to cache.saveCount, the same call reset makes with 0.
     */
    override fun setUsageCount(count: Int) {
        cache.saveCount(count)
    }

    override suspend fun removeBackground(image: ImageData, premium: Boolean, rewarded: Boolean) =
        remote.segmentPhoto(
            image = image,
            deviceId = cache.getDeviceId(),
            premium = premium,
            rewarded = rewarded,
            sync = false
        )

    override suspend fun fetchImage(url: String, maxResolution: Int, maxFileSize: Int, maxPixels: Int?) =
        cache.loadThumbnail(url, maxResolution, maxFileSize, maxPixels)

    /**
     * Callers get writeFile's result converted with toString().
     */
    override suspend fun saveBytes(bytes: ByteArray) = cache.writeFile(bytes).toString()
}
