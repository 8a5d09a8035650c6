package app.gallery

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import photo.settings.model.DataVersion
import photo.settings.model.NotificationsInfo
import photo.settings.model.Theme
import model.indexOf

class AppPreferences(private val context: Context) {

    /**
     * Key names and value types are the on-disk schema. Renaming a key drops its stored value, and
     * reusing a name with another type makes reads of the old value fail with a cast error.
     */
    object PreferenceKeys {
        private val testAdKey = booleanPreferencesKey("test_ad")
        private val firstAppLaunchKey = booleanPreferencesKey("first_app_launch")
        private val passedOnboardingKey = booleanPreferencesKey("passed_onboarding")
        private val hasPremiumKey = booleanPreferencesKey("has_premium")
        private val limitsKey = intPreferencesKey("limits")
        private val themeKey = intPreferencesKey("theme")
        private val rateKey = stringPreferencesKey("rate")
        private val wasShowRateKey = stringPreferencesKey("was_show_rate")
        private val featuresListKey = stringSetPreferencesKey("features_list")
        private val freeEnhancesKey = intPreferencesKey("free_enhances")
        private val foregroundPaywallTimeoutKey = floatPreferencesKey("foregroundPaywallTimeout")
        private val foregroundPaywallLastShowtimeKey = longPreferencesKey("foregroundPaywallLastShowtime")
        private val removeObjectHintKey = booleanPreferencesKey("remove_object_hint")
        private val changeBackgroundHintKey = booleanPreferencesKey("change_background_hint")
        private val freeUserNotificationKey = stringPreferencesKey("free_user_notification")
        private val shareScreenDesignKey = stringPreferencesKey("share_screen_design")
        private val afStatusKey = stringPreferencesKey("af_status")
        private val safePaywallKey = booleanPreferencesKey("safe_paywall")
        private val watermarkKey = booleanPreferencesKey("watermark")
        private val interstitialDelayKey = intPreferencesKey("interstitial_delay")
        private val mainScreenDesignKey = stringPreferencesKey("main_screen_design")
        private val adTypeKey = stringPreferencesKey("ad_type")
        private val requestStoragePermissionKey = booleanPreferencesKey("request_storage_permission")
        private val fakeRequestsKey = booleanPreferencesKey("fake_requests")

        fun getChangeBackgroundHint(): Preferences.Key<Boolean> = changeBackgroundHintKey

        fun getRequestStoragePermission() = requestStoragePermissionKey

        fun getAdType() = adTypeKey

        fun getWatermark() = watermarkKey

        fun getInterstitialDelay() = interstitialDelayKey

        fun getMainScreenDesign() = mainScreenDesignKey

        fun getAfStatus() = afStatusKey

        fun getSafePaywall() = safePaywallKey

        fun getWasShowRate(): Preferences.Key<String> = wasShowRateKey

        fun getShareScreenDesign() = shareScreenDesignKey

        fun getPassedOnboarding(): Preferences.Key<Boolean> = passedOnboardingKey

        fun getFirstAppLaunch(): Preferences.Key<Boolean> = firstAppLaunchKey

        fun getHasPremium(): Preferences.Key<Boolean> = hasPremiumKey

        fun getFreeEnhances(): Preferences.Key<Int> = freeEnhancesKey

        fun getTheme(): Preferences.Key<Int> = themeKey

        fun getLimits(): Preferences.Key<Int> = limitsKey

        fun getRate(): Preferences.Key<String> = rateKey

        fun getFeaturesList(): Preferences.Key<Set<String>> = featuresListKey

        fun getForegroundPaywallTimeout(): Preferences.Key<Float> = foregroundPaywallTimeoutKey

        fun getRemoveObjectHint(): Preferences.Key<Boolean> = removeObjectHintKey

        fun getForegroundPaywallLastShowtime(): Preferences.Key<Long> = foregroundPaywallLastShowtimeKey

        fun getFreeUserNotification(): Preferences.Key<String> = freeUserNotificationKey

    }

    /**
     * The file name ties this store to what is already on disk; renaming it starts from an empty
     * store and leaves old values unread.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "EnhancerPref")

    private val dataStoreLazy: Lazy<DataStore<Preferences>> = lazy { context.dataStore }
    private val dataStore get() = dataStoreLazy.value

    /**
     * ignoreUnknownKeys lets stored JSON with fields the current model lacks still decode.
     */
    private val json: Json by lazy {
        Json {
            ignoreUnknownKeys = true
        }
    }

    /**
     * SupervisorJob keeps one failed edit from cancelling later writes launched on this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Like the save functions below, this launches the edit on scope and returns at once. Callers
     * cannot wait for the write, so an immediate read may still see the old values.
     */
    suspend fun clearPreferences() {
        scope.launch {
            dataStore.edit { settings ->
                settings[PreferenceKeys.getHasPremium()] = false
                settings[PreferenceKeys.getLimits()] = 0
                settings[PreferenceKeys.getRate()] = ""
                settings[PreferenceKeys.getFeaturesList()] = emptySet()
                settings[PreferenceKeys.getAfStatus()] = ""
            }
        }
    }

    suspend fun clearForegroundPaywall() {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getSafePaywall()
                preferences[key] = false
            }
        }
    }

    suspend fun saveAdType(type: String) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getAdType()
                preferences[key] = type
            }
        }
    }

    /**
     * Not suspending, unlike its neighbours, so it can be called from outside a coroutine. The
     * write still lands later.
     */
    fun saveInterstitialDelay(delay: Int) {
        scope.launch(Dispatchers.IO) {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getInterstitialDelay()
                preferences[key] = delay
            }
        }
    }

    suspend fun saveWatermark(hasWatermark: Boolean) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getWatermark()
                preferences[key] = hasWatermark
            }
        }
    }

    suspend fun saveMainScreenDesign(design: String) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getMainScreenDesign()
                preferences[key] = design
            }
        }
    }

    suspend fun saveShareScreenDesign(design: String) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getShareScreenDesign()
                preferences[key] = design
            }
        }
    }

    suspend fun saveAfStatus(status: String) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getAfStatus()
                preferences[key] = status
            }
        }
    }

    suspend fun saveSafePaywall(status: Boolean) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getSafePaywall()
                preferences[key] = status
            }
        }
    }

    suspend fun saveFreeEnhances(enhances: Int) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getFreeEnhances()
                preferences[key] = enhances
            }
        }
    }

    suspend fun saveForegroundPaywallTimeout(timeout: Float) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getForegroundPaywallTimeout()
                preferences[key] = timeout
            }
        }
    }

    suspend fun saveForegroundPaywallLastShowtime(showtime: Long) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getForegroundPaywallLastShowtime()
                preferences[key] = showtime
            }
        }
    }

    suspend fun saveLimits(limits: Int) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getLimits()
                preferences[key] = limits
            }
        }
    }

    /**
     * The result is the Job of the launched write, so a caller that needs the theme stored before
     * going on can join it.
     */
    suspend fun saveTheme(theme: Int) = withContext(Dispatchers.IO) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getTheme()
                preferences[key] = theme
            }
        }
    }

    suspend fun saveHasPremium(value: Boolean) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getHasPremium()
                preferences[key] = value
            }
        }
    }

    /**
     * The value is stored as a JSON string, so readFreeUserNotification must decode the same type.
     */
    suspend fun saveFreeUserNotification(notificationInfo: NotificationsInfo?) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getFreeUserNotification()
                preferences[key] = json.encodeToString(notificationInfo)
            }
        }
    }

    // Clears the stored list first, then writes the new one
    suspend fun saveFeaturesList(featuresList: Set<String>) {
        // The two edits are separate transactions. A reader between them sees an empty set rather
        // than the old or new list.
        scope.launch(Dispatchers.IO) {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getFeaturesList()
                preferences[key] = setOf()
            }
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getFeaturesList()
                preferences[key] = featuresList
            }
        }
    }

    /**
     * Absent reads as true, while clearForegroundPaywall stores false, so "never set" and
     * "cleared" give different results.
     */
    suspend fun readSafePaywall(): Boolean {
        val safePaywallKey = PreferenceKeys.getSafePaywall()
        val preferences = dataStore.data.first()

        return preferences[safePaywallKey] ?: true
    }

    suspend fun readRequestStoragePermission(): Boolean {
        val requestStoragePermissionKey = PreferenceKeys.getRequestStoragePermission()
        val preferences = dataStore.data.first()

        return preferences[requestStoragePermissionKey] ?: true
    }

    suspend fun readAdType(): String {
        val adTypeKey = PreferenceKeys.getAdType()
        val preferences = dataStore.data.first()

        // Used until saveAdType stores a value. clearSession and clearUserData leave this key
        // untouched.
        return preferences[adTypeKey] ?: "rewarded"
    }

    suspend fun readInterstitialDelay(): Int {
        val interstitialDelayKey = PreferenceKeys.getInterstitialDelay()
        val preferences = dataStore.data.first()

        return preferences[interstitialDelayKey] ?: 5
    }

    suspend fun readWatermark(): Boolean {
        val watermarkKey = PreferenceKeys.getWatermark()
        val preferences = dataStore.data.first()

        return preferences[watermarkKey] ?: true
    }

    suspend fun readMainScreenDesign(): String {
        val mainScreenDesignKey = PreferenceKeys.getMainScreenDesign()
        val preferences = dataStore.data.first()

        return preferences[mainScreenDesignKey] ?: "custom_gallery"
    }

    /**
     * Null when never saved. No default is applied here, unlike the readers above.
     */
    suspend fun readShareScreenDesign(): String? {
        val shareScreenDesignKey = PreferenceKeys.getShareScreenDesign()
        val preferences = dataStore.data.first()

        return preferences[shareScreenDesignKey]
    }

    suspend fun readAfStatus(): String? {
        val afStatusKey = PreferenceKeys.getAfStatus()
        val preferences = dataStore.data.first()

        return preferences[afStatusKey]
    }

    /**
     * Null until saveFreeEnhances or clearUserData writes it. observeDataUpdates maps the same
     * absent value to 0 instead.
     */
    suspend fun readFreeEnhances(): Int? {
        val freeEnhancesKey = PreferenceKeys.getFreeEnhances()
        val preferences = dataStore.data.first()

        return preferences[freeEnhancesKey]
    }

    suspend fun readForegroundPaywallTimeout(): Float {
        val foregroundPaywallTimeoutKey = PreferenceKeys.getForegroundPaywallTimeout()
        val preferences = dataStore.data.first()

        // Absent reads as -1f, while clearSession stores 1f, so callers can tell a reset store
        // from one never written.
        return preferences[foregroundPaywallTimeoutKey] ?: -1f
    }

    /**
     * After clearSession this returns Long.MIN_VALUE, not null.
     */
    suspend fun readForegroundPaywallLastShowtime(): Long? {
        val foregroundPaywallLastShowtimeKey = PreferenceKeys.getForegroundPaywallLastShowtime()
        val preferences = dataStore.data.first()

        return preferences[foregroundPaywallLastShowtimeKey]
    }

    /**
     * Defaults to true so a fresh install counts as a first launch. clearSession and clearUserData
     * write true back explicitly.
     */
    suspend fun readFirstAppLaunch(): Boolean = withContext(Dispatchers.IO) {
        val preferencesKey = PreferenceKeys.getFirstAppLaunch()
        val preferences = dataStore.data.first()

        preferences[preferencesKey] ?: true
    }

    suspend fun readChangeBackgroundHint(): Boolean {
        val changeBackgroundHintKey = PreferenceKeys.getChangeBackgroundHint()
        val preferences = dataStore.data.first()

        return preferences[changeBackgroundHintKey] ?: true
    }

    suspend fun readRemoveObjectHint(): Boolean {
        val preferencesKey = PreferenceKeys.getRemoveObjectHint()
        val preferences = dataStore.data.first()

        return preferences[preferencesKey] ?: true
    }

    suspend fun readPassedOnboarding() = dataStore.data.first()[PreferenceKeys.getPassedOnboarding()] ?: false

    suspend fun readTheme(): Int = withContext(Dispatchers.IO) {
        val themeKey = PreferenceKeys.getTheme()
        val preferences = dataStore.data.first()

        preferences[themeKey] ?: Theme.System.indexOf()
    }

    suspend fun readLimits(): Int {
        val limitKey = PreferenceKeys.getLimits()
        val preferences = dataStore.data.first()

        return preferences[limitKey] ?: 0
    }

    /**
     * Null when the key was never written, and an empty set after a clear, so callers must handle
     * both.
     */
    suspend fun readFeaturesList() = dataStore.data.first()[PreferenceKeys.getFeaturesList()]

    /**
     * A stored string that is not valid JSON for NotificationsInfo makes this throw instead of
     * returning null.
     */
    suspend fun readFreeUserNotification(): NotificationsInfo? {
        val key = PreferenceKeys.getFreeUserNotification()
        val preferences = dataStore.data.first()

        return preferences[key]?.let {
            json.decodeFromString<NotificationsInfo>(it)
        }
    }

    suspend fun readHasPremium(): Boolean {
        val hasPremiumKey = PreferenceKeys.getHasPremium()
        val preferences = dataStore.data.first()

        return preferences[hasPremiumKey] ?: false
    }

    /**
     * Unlike the launched save functions, this suspends until the edit is written and returns the
     * resulting snapshot. Premium state, rate and free enhances are left as they are.
     */
    suspend fun clearSession(): Preferences = withContext(Dispatchers.IO) {
        dataStore.edit { settings ->
            settings[PreferenceKeys.getFirstAppLaunch()] = true
            settings[PreferenceKeys.getLimits()] = 0
            settings[PreferenceKeys.getWasShowRate()] = ""
            settings[PreferenceKeys.getFeaturesList()] = setOf()
            settings[PreferenceKeys.getTheme()] = Theme.System.indexOf()
            settings[PreferenceKeys.getForegroundPaywallTimeout()] = 1f
            // Stored as a concrete value rather than removed, so the last-showtime reader gets a
            // number here.
            settings[PreferenceKeys.getForegroundPaywallLastShowtime()] = Long.MIN_VALUE
            settings[PreferenceKeys.getSafePaywall()] = true
            settings[PreferenceKeys.getWatermark()] = true
            settings[PreferenceKeys.getRequestStoragePermission()] = true
            settings[PreferenceKeys.getMainScreenDesign()] = "custom_gallery"
            settings[PreferenceKeys.getRemoveObjectHint()] = true
            settings[PreferenceKeys.getChangeBackgroundHint()] = true
        }
    }

    /**
     * Resets purchase and usage state too, which clearSession keeps. Theme, paywall and design
     * settings are kept.
     */
    suspend fun clearUserData() = withContext(Dispatchers.IO) {
        dataStore.edit { settings ->
            settings[PreferenceKeys.getFirstAppLaunch()] = true
            settings[PreferenceKeys.getHasPremium()] = false
            settings[PreferenceKeys.getFreeEnhances()] = 0
            settings[PreferenceKeys.getLimits()] = 0
            settings[PreferenceKeys.getRate()] = ""
            settings[PreferenceKeys.getWasShowRate()] = ""
            settings[PreferenceKeys.getFeaturesList()] = setOf()
            settings[PreferenceKeys.getRequestStoragePermission()] = true
            settings[PreferenceKeys.getRemoveObjectHint()] = true
            settings[PreferenceKeys.getChangeBackgroundHint()] = true
        }
    }

    /**
     * Suspends until the edit is written. The parameter is stored as the hint flag directly.
     */
    suspend fun saveChangeBackgroundHint(isFirstAppLaunch: Boolean) = withContext(Dispatchers.IO) {
        dataStore.edit { settings ->
            settings[PreferenceKeys.getChangeBackgroundHint()] = isFirstAppLaunch
        }
    }

    /**
     * Writes to the was_show_rate key as JSON, read back by readWasShowRate.
     */
    fun saveShareSettings(data: DataVersion<Boolean>) {
        scope.launch(Dispatchers.IO) {
            dataStore.edit { settings ->
                settings[PreferenceKeys.getWasShowRate()] = json.encodeToString(data)
            }
        }
    }

    /**
     * Null when never written. The cleared value is an empty string, which is stored, so it does
     * not give null.
     */
    suspend fun readWasShowRate(): DataVersion<Boolean>? {
        val key = PreferenceKeys.getWasShowRate()
        val preferences = dataStore.data.first()

        return preferences[key]?.let { jsonString ->
            json.decodeFromString<DataVersion<Boolean>>(jsonString)
        }
    }

    /**
     * Null when never written. The value is stored as JSON by saveRate.
     */
    suspend fun readRate(): DataVersion<String>? {
        val key = PreferenceKeys.getRate()
        val preferences = dataStore.data.first()

        return preferences[key]?.let { jsonString ->
            json.decodeFromString<DataVersion<String>>(jsonString)
        }
    }

    fun saveRate(data: DataVersion<String>) {
        scope.launch(Dispatchers.IO) {
            dataStore.edit { settings ->
                val key = PreferenceKeys.getRate()
                settings[key] = json.encodeToString(data)
            }
        }
    }

    /**
     * Emits on every change to the store, not only to has_premium, so the same value can repeat.
     */
    fun observePreferences(): Flow<Boolean> = dataStore.data.map { preference: Preferences ->
        preference[PreferenceKeys.getHasPremium()] ?: false
    }

    /**
     * Absent free enhances map to 0 here, while readFreeEnhances returns null for the same state.
     */
    fun observeDataUpdates(): Flow<Int> = dataStore.data.map { preferences ->
        preferences[PreferenceKeys.getFreeEnhances()] ?: 0
    }

}
