package app.settings

import db.EnhanceRepository

/**
 * Stores edited images among the app's image files.
 */
class CropInteractor(
    private val enhanceRepository: EnhanceRepository
) {
    /** Gives the URI of the stored file. */
    suspend fun saveBytes(bytes: ByteArray): String = enhanceRepository.saveBytes(bytes)
}
