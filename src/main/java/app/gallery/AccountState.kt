/*
 * Keeps an in-memory copy of the latest BlockingSettings emitted by AppPreferences and exposes
 * each setting as a property. A collector started on the IO scope at construction overwrites the
 * cached value on every emission. Until the first emission lands, each getter blocks the calling
 * thread on a direct repository read. refreshThenCheck lets callers wait briefly for that first
 * emission instead.
 */
package app.gallery

import app.image.process.ObservableValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import org.koin.java.KoinJavaComponent
import photo.settings.model.BlockingSettings

class AccountState {

    private val repository: AppPreferences by
    KoinJavaComponent.inject(AppPreferences::class.java)

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    private var sessionStore = ObservableValue<BlockingSettings?>(null)

    init {
        // Collection starts as soon as the object is built, so reads made right after construction
        // can still see null and take the blocking fallback.
        repository.observeDataUpdates().onEach { data ->
            sessionStore.value = data
        }.launchIn(scope)
    }

    /**
     * The Elvis operator falls back to the repository both when no settings have arrived and when
     * the cached field itself is null.
     */
    val isPremium: Boolean
        get() = sessionStore.value?.hasPremium
            ?: runBlocking { repository.readHasPremium() }

    val isOnboardingPassed: Boolean
        get() = sessionStore.value?.isOnboardingPassed
            ?: runBlocking { repository.readPassedOnboarding() }

    val featuresList: Set<String>?
        get() {
            // Unlike the Elvis getters, once settings are cached a null featureList is returned as
            // is rather than read from the repository; displayName and level behave the same way.
            if (sessionStore.value == null) {
                return runBlocking { repository.readFeaturesList() }
            }
            return sessionStore.value?.featureList
        }

    val displayName: String?
        get() {
            if (sessionStore.value == null) {
                return runBlocking { repository.readAfStatus() }
            }
            return sessionStore.value?.afStatus
        }

    val mainScreenDesign: String
        get() = sessionStore.value?.mainScreenDesign
            ?: runBlocking { repository.readMainScreenDesign() }

    val score: Int
        get() = sessionStore.value?.cachedLimits
            ?: runBlocking { repository.readLimits() }

    val adType: String?
        get() = sessionStore.value?.adType
            ?: runBlocking { repository.readAdType() }

    val isEnabled: Boolean
        get() = sessionStore.value?.isSafePaywallEnable
            ?: runBlocking { repository.readSafePaywall() }

    val theme: Int
        get() = sessionStore.value?.theme
            ?: runBlocking { repository.readTheme() }

    val level: Int?
        get() {
            if (sessionStore.value == null) {
                return runBlocking { repository.readFreeEnhances() }
            }
            return sessionStore.value?.freeLimits
        }

    // Waits up to one second for settings to arrive before calling the block.
    suspend fun refreshThenCheck(block: suspend (Boolean) -> Unit) {
        // Cached settings give true at once. Otherwise awaitRefresh races a 1000 ms timeout, so no
        // emission within a second yields null and the block receives false.
        val enabled = sessionStore.value?.let { true }
            ?: withTimeoutOrNull(1000L) {
                awaitRefresh()
            }
        block(enabled ?: false)
    }

    private suspend fun awaitRefresh(): Boolean {
        return suspendCancellableCoroutine { continuation ->
            sessionStore.setSubscriber {
                // Resuming with true when the observable's subscriber fires is what ends the wait
                // in refreshThenCheck.
                continuation.resume(true)
                sessionStore.clear()
            }
        }
    }
}
