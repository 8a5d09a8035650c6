/*
 * Keeps the app's settings in one Preferences DataStore and gives most settings a read, a write
 * and often a flow. Every key is defined once in PreferenceKeys, and the methods reach those keys
 * through either its getXxx() functions or its properties, so both forms name the same stored
 * value. Most save* methods launch their edit on the class's own IO scope and return before it
 * lands, while the set* methods, clearSession, clearUserData and a few others suspend until
 * DataStore has committed. Reads take the first snapshot of dataStore.data and, for an absent key,
 * either substitute a per-key default or return null; some structured values are kept as JSON
 * strings.
 */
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
import photo.settings.model.BlockingSettings
import photo.settings.model.DataVersion
import photo.settings.model.NotificationsInfo
import photo.settings.model.Theme
import photo.settings.model.indexOf

/**
 * The context is used only to open the DataStore, and that happens lazily on first access rather
 * than at construction.
 */
class AppPreferences(private val context: Context) {

    /**
     * Stored values are found by each key's string name, so renaming a string here makes
     * previously saved values read as absent and fall back to the defaults used by the readers.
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

        /**
         * Each getXxx() returns the same key instance as the matching property further down,
         * because both read the private field that is the single definition of that key.
         */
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

        // The same keys as properties, the form the flow getters and the edit/collector pieces read.
        // JvmName keeps their getters apart from the getXxx() functions above.
        @get:JvmName("firstAppLaunchKey") val firstAppLaunch get() = firstAppLaunchKey
        @get:JvmName("passedOnboardingKey") val passedOnboarding get() = passedOnboardingKey
        @get:JvmName("hasPremiumKey") val hasPremium get() = hasPremiumKey
        @get:JvmName("limitsKey") val limits get() = limitsKey
        @get:JvmName("themeKey") val theme get() = themeKey
        @get:JvmName("rateKey") val rate get() = rateKey
        @get:JvmName("wasShowRateKey") val wasShowRate get() = wasShowRateKey
        @get:JvmName("featuresListKey") val featuresList get() = featuresListKey
        @get:JvmName("freeEnhancesKey") val freeEnhances get() = freeEnhancesKey
        @get:JvmName("foregroundPaywallTimeoutKey") val foregroundPaywallTimeout get() = foregroundPaywallTimeoutKey
        @get:JvmName("foregroundPaywallLastShowtimeKey") val foregroundPaywallLastShowtime get() = foregroundPaywallLastShowtimeKey
        @get:JvmName("removeObjectHintKey") val removeObjectHint get() = removeObjectHintKey
        @get:JvmName("changeBackgroundHintKey") val changeBackgroundHint get() = changeBackgroundHintKey
        @get:JvmName("freeUserNotificationKey") val freeUserNotification get() = freeUserNotificationKey
        @get:JvmName("shareScreenDesignKey") val shareScreenDesign get() = shareScreenDesignKey
        @get:JvmName("afStatusKey") val afStatus get() = afStatusKey
        @get:JvmName("safePaywallKey") val safePaywall get() = safePaywallKey
        @get:JvmName("watermarkKey") val watermark get() = watermarkKey
        @get:JvmName("interstitialDelayKey") val interstitialDelay get() = interstitialDelayKey
        @get:JvmName("mainScreenDesignKey") val mainScreenDesign get() = mainScreenDesignKey
        @get:JvmName("adTypeKey") val adType get() = adTypeKey
        @get:JvmName("requestStoragePermissionKey") val requestStoragePermission get() = requestStoragePermissionKey
    }

    /**
     * The delegate opens a file-backed store under this name; that name, not the class, links the
     * code to the data on disk, so changing it starts from an empty store.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "EnhancerPref")

    /**
     * Deferring to first use keeps construction free of DataStore work; every method reaches the
     * store through the dataStore getter below.
     */
    private val dataStoreLazy: Lazy<DataStore<Preferences>> = lazy { context.dataStore }
    private val dataStore get() = dataStoreLazy.value

    /**
     * Used by saveFreeUserNotification, readFreeUserNotification, readWasShowRate and readRate;
     * ignoreUnknownKeys lets stored JSON that carries extra fields still decode.
     */
    internal val json: Json by lazy {
        Json {
            ignoreUnknownKeys = true
        }
    }

    /**
     * Fire-and-forget writes run here. With SupervisorJob, a failed edit does not cancel the other
     * pending writes, and because they are launched, the exception is not thrown back to the
     * method that started them. The class never cancels this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Although it is suspend, it only launches the edit and returns at once, so a read right after
     * it may still see the old values. The five keys change in one edit, so observers see them
     * reset together; unlike clearUserData, it also empties the af status and leaves first launch,
     * free enhances and the hints alone.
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

    /**
     * Writes false to the safe-paywall key; readSafePaywall and the safePaywall flow treat an
     * absent key as true, so after this they return the stored false instead of the default.
     */
    suspend fun clearForegroundPaywall() {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getSafePaywall()
                preferences[key] = false
            }
        }
    }

    /**
     * Passes an AdTypeEdit object to edit instead of a lambda; like the other launched saves, it
     * returns before the value is stored.
     */
    suspend fun saveAdType(type: String) {
        scope.launch {
            dataStore.edit(AdTypeEdit(type))
        }
    }

    /**
     * Not suspend, so it can be called from non-coroutine code; readInterstitialDelay returns 5
     * until this write lands.
     */
    fun saveInterstitialDelay(delay: Int) {
        scope.launch(Dispatchers.IO) {
            dataStore.edit(InterstitialDelayEdit(delay))
        }
    }

    /**
     * Sets the flag read by readWatermark and the watermark flow, both of which default to true.
     */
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
            dataStore.edit(MainScreenDesignEdit(design))
        }
    }

    /**
     * Before any save, readShareScreenDesign returns null and the shareScreenDesign flow gives an
     * empty string; afterwards both return the stored design.
     */
    suspend fun saveShareScreenDesign(design: String) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getShareScreenDesign()
                preferences[key] = design
            }
        }
    }

    /**
     * readAfStatus returns null until this runs; clearPreferences later overwrites the value with
     * an empty string.
     */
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

    /**
     * clearUserData overwrites this value with 0.
     */
    suspend fun saveFreeEnhances(enhances: Int) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getFreeEnhances()
                preferences[key] = enhances
            }
        }
    }

    /**
     * This save and saveForegroundPaywallLastShowtime are separate launched edits, so no order
     * between the two writes is guaranteed.
     */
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

    /**
     * Not suspend; clearPreferences, clearSession and clearUserData all reset this key to 0, which
     * is also the default in readLimits.
     */
    fun saveLimits(limits: Int) {
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getLimits()
                preferences[key] = limits
            }
        }
    }

    /**
     * Returns the launched Job, so a caller that needs the theme stored before it continues can
     * join it; the other launched saves give no such handle.
     */
    fun saveTheme(theme: Int) =
        scope.launch {
            dataStore.edit { preferences ->
                val key = PreferenceKeys.getTheme()
                preferences[key] = theme
            }
        }

    suspend fun saveHasPremium(value: Boolean) {
        scope.launch {
            dataStore.edit(SetBooleanEdit(value))
        }
    }

    /**
     * The declared type is nullable, so a null argument is also encoded as JSON and the key is
     * still written rather than removed; readFreeUserNotification decodes the text with the same
     * json instance.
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
        // The two edits commit separately, so a collector of the featuresList flow can see the
        // empty set between them.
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
     * An absent key means true here, matching the safePaywall flow; clearSession writes true
     * explicitly.
     */
    suspend fun readSafePaywall(): Boolean {
        val safePaywallKey = PreferenceKeys.getSafePaywall()
        val preferences = dataStore.data.first()

        return preferences[safePaywallKey] ?: true
    }

    /**
     * Defaults to true, and clearSession and clearUserData write true back, so after either reset
     * this reads true until setRequestStoragePermission stores false.
     */
    suspend fun readRequestStoragePermission(): Boolean {
        val requestStoragePermissionKey = PreferenceKeys.getRequestStoragePermission()
        val preferences = dataStore.data.first()

        return preferences[requestStoragePermissionKey] ?: true
    }

    /**
     * Falls back to "rewarded" until saveAdType has stored a value.
     */
    suspend fun readAdType(): String {
        val adTypeKey = PreferenceKeys.getAdType()
        val preferences = dataStore.data.first()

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

    /**
     * The fallback matches the value clearSession writes, so a never-set key and a reset key read
     * the same.
     */
    suspend fun readMainScreenDesign(): String {
        val mainScreenDesignKey = PreferenceKeys.getMainScreenDesign()
        val preferences = dataStore.data.first()

        return preferences[mainScreenDesignKey] ?: "custom_gallery"
    }

    /**
     * Returns null when the key is unset, unlike the shareScreenDesign flow, which maps absence to
     * an empty string.
     */
    suspend fun readShareScreenDesign(): String? {
        val shareScreenDesignKey = PreferenceKeys.getShareScreenDesign()
        val preferences = dataStore.data.first()

        return preferences[shareScreenDesignKey]
    }

    /**
     * Returns null when the key is unset; the afStatus flow gives an empty string instead, the
     * same value clearPreferences stores.
     */
    suspend fun readAfStatus(): String? {
        val afStatusKey = PreferenceKeys.getAfStatus()
        val preferences = dataStore.data.first()

        return preferences[afStatusKey]
    }

    /**
     * Null until saveFreeEnhances or clearUserData writes it. observeDataUpdates maps the same
     * absent value to null too.
     */
    suspend fun readFreeEnhances(): Int? {
        val freeEnhancesKey = PreferenceKeys.getFreeEnhances()
        val preferences = dataStore.data.first()

        return preferences[freeEnhancesKey]
    }

    /**
     * Returns -1f when the key is unset, as the flow does; after clearSession has run, it returns
     * 1f, the value that method stores.
     */
    suspend fun readForegroundPaywallTimeout(): Float {
        val foregroundPaywallTimeoutKey = PreferenceKeys.getForegroundPaywallTimeout()
        val preferences = dataStore.data.first()

        return preferences[foregroundPaywallTimeoutKey] ?: -1f
    }

    /**
     * Returns null when the key is unset; the foregroundPaywallLastShowtime flow gives 0 instead,
     * and after clearSession this returns Long.MIN_VALUE.
     */
    suspend fun readForegroundPaywallLastShowtime(): Long? {
        val foregroundPaywallLastShowtimeKey = PreferenceKeys.getForegroundPaywallLastShowtime()
        val preferences = dataStore.data.first()

        return preferences[foregroundPaywallLastShowtimeKey]
    }

    /**
     * Reads on the IO dispatcher; an absent key means true, and clearSession and clearUserData
     * both set the value back to true.
     */
    suspend fun readFirstAppLaunch(): Boolean = withContext(Dispatchers.IO) {
        val preferencesKey = PreferenceKeys.getFirstAppLaunch()
        val preferences = dataStore.data.first()

        preferences[preferencesKey] ?: true
    }

    /**
     * Defaults to true; saveChangeBackgroundHint or clearChangeBackgroundHint can store false, and
     * both reset methods store true again.
     */
    suspend fun readChangeBackgroundHint(): Boolean {
        val changeBackgroundHintKey = PreferenceKeys.getChangeBackgroundHint()
        val preferences = dataStore.data.first()

        return preferences[changeBackgroundHintKey] ?: true
    }

    /**
     * Defaults to true; clearRemoveObjectHint stores false, and clearSession and clearUserData
     * store true again.
     */
    suspend fun readRemoveObjectHint(): Boolean {
        val preferencesKey = PreferenceKeys.getRemoveObjectHint()
        val preferences = dataStore.data.first()

        return preferences[preferencesKey] ?: true
    }

    /**
     * Expression body that takes the first snapshot and returns false when the key is absent.
     */
    suspend fun readPassedOnboarding() = dataStore.data.first()[PreferenceKeys.getPassedOnboarding()] ?: false

    /**
     * An absent key falls back to the index that indexOf gives for Theme.System, the same default
     * used by the theme flow and the value written by clearSession.
     */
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
     * Returns null rather than an empty set when the key is absent, while the featuresList flow
     * turns absence into an empty set.
     */
    suspend fun readFeaturesList() = dataStore.data.first()[PreferenceKeys.getFeaturesList()]

    /**
     * Decodes with json, not defaultJson, so the isLenient and explicitNulls options used by the
     * freeUserNotification flow do not apply here; the result is null only when the key is absent.
     */
    suspend fun readFreeUserNotification(): NotificationsInfo? {
        val key = PreferenceKeys.getFreeUserNotification()
        val preferences = dataStore.data.first()

        return preferences[key]?.let {
            json.decodeFromString<NotificationsInfo>(it)
        }
    }

    /**
     * Uses the same default of false as observePreferences.
     */
    suspend fun readHasPremium(): Boolean {
        val hasPremiumKey = PreferenceKeys.getHasPremium()
        val preferences = dataStore.data.first()

        return preferences[hasPremiumKey] ?: false
    }

    /**
     * Commits all these keys in one edit on IO and returns the updated Preferences that edit
     * yields. It leaves premium, rate, free enhances, af status and share screen design untouched,
     * and it sets the foreground timeout to 1f rather than the -1f that the readers use for an
     * absent key.
     */
    suspend fun clearSession(): Preferences = withContext(Dispatchers.IO) {
        dataStore.edit { settings ->
            settings[PreferenceKeys.getFirstAppLaunch()] = true
            settings[PreferenceKeys.getLimits()] = 0
            settings[PreferenceKeys.getWasShowRate()] = ""
            settings[PreferenceKeys.getFeaturesList()] = setOf()
            settings[PreferenceKeys.getTheme()] = Theme.System.indexOf()
            settings[PreferenceKeys.getForegroundPaywallTimeout()] = 1f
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
     * Returns the committed Preferences through withContext. Unlike clearSession, it resets
     * premium, free enhances and rate, but it leaves the theme, paywall, watermark and
     * screen-design keys as they are.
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
     * Suspends until the edit commits, unlike the launched saves, and returns the updated
     * Preferences.
     */
    suspend fun saveChangeBackgroundHint(showHint: Boolean) = withContext(Dispatchers.IO) {
        dataStore.edit { settings ->
            settings[PreferenceKeys.getChangeBackgroundHint()] = showHint
        }
    }

    /**
     * readWasShowRate decodes the stored string with json as DataVersion<Boolean>, so whatever
     * WasShowRateEdit writes to this key must decode that way; the edit receives this instance
     * along with the data.
     */
    fun saveWasShowRate(data: DataVersion<Boolean>) {
        scope.launch(Dispatchers.IO) {
            dataStore.edit(WasShowRateEdit(this@AppPreferences, data))
        }
    }

    /**
     * Returns null only when the key is absent; any stored string is passed to the decoder.
     */
    suspend fun readWasShowRate(): DataVersion<Boolean>? {
        val key = PreferenceKeys.getWasShowRate()
        val preferences = dataStore.data.first()

        return preferences[key]?.let { jsonString ->
            json.decodeFromString<DataVersion<Boolean>>(jsonString)
        }
    }

    /**
     * Returns null only when the key is absent; the string written through saveRate is decoded
     * with json as DataVersion<Int>.
     */
    suspend fun readRate(): DataVersion<Int>? {
        val key = PreferenceKeys.getRate()
        val preferences = dataStore.data.first()

        return preferences[key]?.let { jsonString ->
            json.decodeFromString<DataVersion<Int>>(jsonString)
        }
    }

    /**
     * Launched like saveWasShowRate; the edit receives this instance as well as the data.
     */
    fun saveRate(data: DataVersion<Int>) {
        scope.launch(Dispatchers.IO) {
            dataStore.edit(RateEdit(this@AppPreferences, data))
        }
    }

    /**
     * DataStore emits a new snapshot after every committed edit and map does not filter repeats,
     * so collectors receive the premium flag again even when an unrelated key changed.
     */
    fun observePreferences(): Flow<Boolean> = dataStore.data.map { preference: Preferences ->
        preference[PreferenceKeys.getHasPremium()] ?: false
    }

    /**
     * One BlockingSettings per store change; SettingsCollector fills the defaults for unset keys.
     */
    internal fun observeDataUpdates(): Flow<BlockingSettings> = SettingsFlow(dataStore.data)

    /**
     * The stored theme index, Theme.System's when unset, on every change to the store.
     */
    fun observeTheme(): Flow<Int> = ThemeFlow(dataStore.data)

    /**
     * Suspends until the edit built by SetPassedOnboardingEdit has committed.
     */
    suspend fun savePassedOnboarding() {
        dataStore.edit(SetPassedOnboardingEdit())
    }

    /**
     * Suspends until the edit built by ClearFirstAppLaunchEdit has committed.
     */
    suspend fun clearFirstAppLaunch() {
        dataStore.edit(ClearFirstAppLaunchEdit())
    }


    // Json used to store the notification info as a string preference
    private val defaultJson: Json by lazy { Json { isLenient = true; ignoreUnknownKeys = true; explicitNulls = false } }

    /**
     * Each of these property getters builds a new mapped flow on every access and emits once per
     * store snapshot, including repeats. This theme pair mirrors readTheme and saveTheme, but
     * setTheme suspends until the write commits.
     */
    val theme: Flow<Int> get() = dataStore.data.map { it[PreferenceKeys.theme] ?: Theme.System.indexOf() }
    suspend fun setTheme(theme: Int) {
        dataStore.edit { it[PreferenceKeys.theme] = theme }
    }

    /**
     * An absent design becomes an empty string here but null from readShareScreenDesign.
     */
    val shareScreenDesign: Flow<String> get() = dataStore.data.map { it[PreferenceKeys.shareScreenDesign] ?: "" }
    suspend fun setShareScreenDesign(design: String) {
        dataStore.edit { it[PreferenceKeys.shareScreenDesign] = design }
    }

    val watermark: Flow<Boolean> get() = dataStore.data.map { it[PreferenceKeys.watermark] ?: true }
    suspend fun setWaterMark(value: Boolean) {
        dataStore.edit { it[PreferenceKeys.watermark] = value }
    }

    /**
     * An absent value is decoded from the empty JSON object, so the result then holds whatever
     * defaults NotificationsInfo declares; this pair uses defaultJson, whose explicitNulls = false
     * leaves null fields out of the stored text.
     */
    val freeUserNotification: Flow<NotificationsInfo> get() = dataStore.data.map { it[PreferenceKeys.freeUserNotification] ?: "{}" }.map { defaultJson.decodeFromString<NotificationsInfo>(it) }
    suspend fun setFreeUserNotification(notification: NotificationsInfo) {
        dataStore.edit { it[PreferenceKeys.freeUserNotification] = defaultJson.encodeToString(NotificationsInfo.serializer(), notification) }
    }

    val afStatus: Flow<String> get() = dataStore.data.map { it[PreferenceKeys.afStatus] ?: "" }
    suspend fun setAfStatus(status: String) {
        dataStore.edit { it[PreferenceKeys.afStatus] = status }
    }

    /**
     * clearFeaturesList stores an empty set, which this flow cannot tell apart from an absent key.
     */
    val featuresList: Flow<Set<String>> get() = dataStore.data.map { it[PreferenceKeys.featuresList] ?: emptySet() }
    suspend fun setFeaturesList(featuresList: Set<String>) {
        dataStore.edit { it[PreferenceKeys.featuresList] = featuresList }
    }

    suspend fun clearFeaturesList() {
        dataStore.edit { it[PreferenceKeys.featuresList] = emptySet() }
    }

    /**
     * Gives 0 for an absent key, while readFreeEnhances returns null; clearUserData stores 0
     * explicitly.
     */
    val freeEnhances: Flow<Int> get() = dataStore.data.map { it[PreferenceKeys.freeEnhances] ?: 0 }
    suspend fun setFreeEnhances(value: Int) {
        dataStore.edit { it[PreferenceKeys.freeEnhances] = value }
    }

    val limits: Flow<Int> get() = dataStore.data.map { it[PreferenceKeys.limits] ?: 0 }
    suspend fun setLimits(value: Int) {
        dataStore.edit { it[PreferenceKeys.limits] = value }
    }

    val requestStoragePermission: Flow<Boolean> get() = dataStore.data.map { it[PreferenceKeys.requestStoragePermission] ?: true }
    suspend fun setRequestStoragePermission(value: Boolean) {
        dataStore.edit { it[PreferenceKeys.requestStoragePermission] = value }
    }

    /**
     * An absent key maps to 0 here and to null in readForegroundPaywallLastShowtime.
     */
    val foregroundPaywallLastShowtime: Flow<Long> get() = dataStore.data.map { it[PreferenceKeys.foregroundPaywallLastShowtime] ?: 0 }
    suspend fun setForegroundPaywallLastShowtime(time: Long) {
        dataStore.edit { it[PreferenceKeys.foregroundPaywallLastShowtime] = time }
    }

    val foregroundPaywallTimeout: Flow<Float> get() = dataStore.data.map { it[PreferenceKeys.foregroundPaywallTimeout] ?: -1f }
    suspend fun setForegroundPaywallTimeout(timeout: Float) {
        dataStore.edit { it[PreferenceKeys.foregroundPaywallTimeout] = timeout }
    }

    val safePaywall: Flow<Boolean> get() = dataStore.data.map { it[PreferenceKeys.safePaywall] ?: true }

    suspend fun setSafePaywall(value: Boolean) {
        dataStore.edit { it[PreferenceKeys.safePaywall] = value }
    }

    /**
     * clearChangeBackgroundHint stores false rather than removing the key, so the flow then emits
     * false instead of the true default; removeObjectHint and clearRemoveObjectHint below work the
     * same way.
     */
    val changeBackgroundHint: Flow<Boolean> get() = dataStore.data.map { it[PreferenceKeys.changeBackgroundHint] ?: true }
    suspend fun clearChangeBackgroundHint() {
        dataStore.edit { it[PreferenceKeys.changeBackgroundHint] = false }
    }
    val removeObjectHint: Flow<Boolean> get() = dataStore.data.map { it[PreferenceKeys.removeObjectHint] ?: true }
    suspend fun clearRemoveObjectHint() {
        dataStore.edit { it[PreferenceKeys.removeObjectHint] = false }
    }
}
