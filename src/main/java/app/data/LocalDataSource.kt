package app.data

import app.gallery.ImageRepository
import db.LocalSource

class LocalDataSource( val cache: ImageRepository) : LocalSource {

    override suspend fun loadAll() = cache.getGalleryUris()

    /**
     * watermark is forwarded unchanged, so prepareAndSave draws the watermark when it is true.
     */
    override suspend fun storeFile(photoBytes: ByteArray, watermark: Boolean) = cache.prepareAndSave(photoBytes, watermark)
}
