package app.data

import app.gallery.ImageRepository
import db.LocalSource

class LocalDataSource( val cache: ImageRepository) : LocalSource {

    override suspend fun loadAll() = cache.getGalleryUris()

    /**
     * userDataDir is forwarded unchanged, so saveFile picks the target location.
     */
    override suspend fun storeFile(photoBytes: ByteArray, userDataDir: Boolean) = cache.saveFile(photoBytes, userDataDir)
}
