/*
 * Wraps local image loading and two settings reads for the gallery screen. Each call goes straight
 * to its source, and nothing is kept between calls.
 */
package app.settings

import db.LocalSource
import db.SettingsRepository

/**
 * The in-app gallery: the device's images and the stored main screen design.
 */
class GalleryInteractor(
    private val localSource: LocalSource,
    private val settingsRepository: SettingsRepository
) {
    /** The main screen design, which names the gallery to show ("system_gallery" or another). */
    fun savedSource(): String = settingsRepository.rawDesign()
    suspend fun getImages(): List<String> = localSource.loadAll().toList()
    suspend fun isPermissionRequestRequired(): Boolean = settingsRepository.isStoragePermissionRequired()
}
