package app.settings

import db.SettingsRepository

class RateCoordinator(
    private val rateInteractor: AppVersionUseCase,
    private val settingsRepository: SettingsRepository,
    private val saveInteractor: BillingRepository
) {
    /**
     * Submitting a rating only calls save on the billing repository.
     */
    fun submitRating() {
        saveInteractor.save()
    }
}
