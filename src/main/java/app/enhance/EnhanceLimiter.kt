/*
 * Reads the enhance usage count and limit from the two repositories and checks a count against
 * that limit.
 */
package app.enhance

import db.EnhanceRepository
import db.SettingsRepository

class EnhanceLimiter(
    private val enhanceRepository: EnhanceRepository,
    private val settingsRepository: SettingsRepository,
) {
    suspend fun fetchStatus() = enhanceRepository.fetchStatus()

    val usage get() = enhanceRepository.getUsageCount()
    fun setUsage(count: Int){ enhanceRepository.setUsageCount(count) }
    /**
     * A missing limit becomes 0, so isBelowLimit is false for every non-negative count.
     */
    val limit get() = settingsRepository.getEnhanceLimit() ?: 0
    fun isBelowLimit(count: Int): Boolean = count < limit

}
