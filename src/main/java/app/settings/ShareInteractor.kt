/*
 * Turns the closing of the share screen into a save through the injected save interactor, and
 * keeps no state of its own.
 */
package app.settings

import db.SettingsRepository

class ShareInteractor(
    private val rateInteractor: AppVersionUseCase,
    private val settingsRepository: SettingsRepository,
    private val saveInteractor: SaveInteractor
) {
    /**
     * Closing the share screen only calls save on the save interactor.
     */
    fun onShareClosed() {
        saveInteractor.save()
    }
}
