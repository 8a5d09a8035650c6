package app.gallery

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import jk.b_2
import jk.e_2
import jk.o_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import photo.settings.model.NotificationsInfo

class AppPreferences internal constructor(private val dataStoreProvider: () -> DataStore<Preferences>) {

    /**
     * The provider is called on every access, so each read and write uses whatever store it
     * returns at that moment.
     */
    private val dataStore get() = dataStoreProvider()

    // Json used to store the notification info as a string preference
    private val defaultJson: b_2 by lazy { o_2.b(null, { json: e_2 -> json.h(true); json.g(true); json.f(false) }, 1, null) }

    /**
     * Every preference getter builds a new Flow that emits whenever any key in the store changes,
     * so collectors can see the same value repeated.
     */
    val theme: Flow<Int> get() = dataStore.data.map { it[PreferenceKeys.theme] ?: 0 }
    suspend fun setTheme(theme: Int) {
        dataStore.edit { it[PreferenceKeys.theme] = theme }
    }

    val shareScreenDesign: Flow<String> get() = dataStore.data.map { it[PreferenceKeys.shareScreenDesign] ?: "" }
    suspend fun setShareScreenDesign(design: String) {
        dataStore.edit { it[PreferenceKeys.shareScreenDesign] = design }
    }

    val watermark: Flow<Boolean> get() = dataStore.data.map { it[PreferenceKeys.watermark] ?: false }
    suspend fun setWaterMark(value: Boolean) {
        dataStore.edit { it[PreferenceKeys.watermark] = value }
    }

    /**
     * A missing key decodes "{}", so NotificationsInfo must decode from an empty object; malformed
     * stored text throws inside the collector.
     */
    val freeUserNotification: Flow<NotificationsInfo> get() = dataStore.data.map { it[PreferenceKeys.freeUserNotification] ?: "{}" }.map { defaultJson.decodeFromString<NotificationsInfo>(it) }
    suspend fun setFreeUserNotification(notification: NotificationsInfo) {
        // Encodes with the same Json instance used for reading so the stored string round-trips.
        dataStore.edit { it[PreferenceKeys.freeUserNotification] = defaultJson.b(NotificationsInfo.serializer(), notification) }
    }

    val afStatus: Flow<String> get() = dataStore.data.map { it[PreferenceKeys.afStatus] ?: "" }
    suspend fun setAfStatus(status: String) {
        dataStore.edit { it[PreferenceKeys.afStatus] = status }
    }

    val featuresList: Flow<Set<String>> get() = dataStore.data.map { it[PreferenceKeys.featuresList] ?: emptySet() }
    suspend fun setFeaturesList(featuresList: Set<String>) {
        dataStore.edit { it[PreferenceKeys.featuresList] = featuresList }
    }

    /**
     * Writes an empty set rather than removing the key; readers get emptySet either way.
     */
    suspend fun clearFeaturesList() {
        dataStore.edit { it[PreferenceKeys.featuresList] = emptySet() }
    }

    val freeEnhances: Flow<Int> get() = dataStore.data.map { it[PreferenceKeys.freeEnhances] ?: 0 }
    suspend fun setFreeEnhances(value: Int) {
        dataStore.edit { it[PreferenceKeys.freeEnhances] = value }
    }

    val limits: Flow<Int> get() = dataStore.data.map { it[PreferenceKeys.limits] ?: 0 }
    suspend fun setLimits(value: Int) {
        dataStore.edit { it[PreferenceKeys.limits] = value }
    }

    /**
     * Defaults to true until a false value is stored.
     */
    val requestStoragePermission: Flow<Boolean> get() = dataStore.data.map { it[PreferenceKeys.requestStoragePermission] ?: true }
    suspend fun setRequestStoragePermission(value: Boolean) {
        dataStore.edit { it[PreferenceKeys.requestStoragePermission] = value }
    }

    /**
     * Reads 0 when no show time has been stored.
     */
    val foregroundPaywallLastShowtime: Flow<Long> get() = dataStore.data.map { it[PreferenceKeys.foregroundPaywallLastShowtime] ?: 0 }
    suspend fun setForegroundPaywallLastShowtime(time: Long) {
        dataStore.edit { it[PreferenceKeys.foregroundPaywallLastShowtime] = time }
    }

    val foregroundPaywallTimeout: Flow<Float> get() = dataStore.data.map { it[PreferenceKeys.foregroundPaywallTimeout] ?: 1f }
    suspend fun setForegroundPaywallTimeout(timeout: Float) {
        dataStore.edit { it[PreferenceKeys.foregroundPaywallTimeout] = timeout }
    }

    val safePaywall: Flow<Boolean> get() = dataStore.data.map { it[PreferenceKeys.safePaywall] ?: false }

    suspend fun setSafePaywall(value: Boolean) {
        dataStore.edit { it[PreferenceKeys.safePaywall] = value }
    }

    /**
     * Reads true until cleared; nothing in this class sets it back to true.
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
