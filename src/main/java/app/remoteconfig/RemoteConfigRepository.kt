/*
 * Reads app settings and experiment values from Firebase Remote Config. Each suspend getter moves
 * to the IO dispatcher and calls fetchAndActivate. It then uses suspendCoroutine to wait for the
 * resulting Task, and resumes either with the value of one key or with the Task's exception. All
 * getters share the default Remote Config instance and the one-hour fetch interval applied at
 * construction, so getters called close together mostly reuse cached values. Some getters replace
 * empty or unparsable values with a default, while others return exactly what the SDK gives,
 * including its static defaults.
 */
package app.remoteconfig

import android.content.Context
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import photo.settings.model.NotificationsInfo
import kotlinx.coroutines.Dispatchers

/**
 * Parameter names looked up on the server; a name with no server value makes the getter see the
 * SDK's static default (empty string, 0 or false) before any fallback below applies.
 */
private const val ABTEST_NAME = "ab_test_name"
private const val PAYWALL_TIMEOUT = "foregroundPaywallTimeout"
private const val FREE_ENHANCES = "free_enhances"
private const val INTERSTITIAL_DELAY = "interstitial_delay"
private const val FREE_USER_NOTIFICATIONS = "free_user_notifications"
private const val SHARE_SCREEN_DESIGN = "share_screen_design"
private const val WATERMARK = "watermark"
private const val REQUEST_STORAGE_PERMISSION = "request_storage_permission"
private const val MAIN_SCREEN_DESIGN = "main_screen_design"
private const val SAFE_PAYWALL = "safe_paywall"
private const val AD_TYPE = "ad_type"
private const val FEATURES_LIST = "features_list"
private const val MIN_APP_VERSION = "min_app_version"

class RemoteConfigRepository(private val context: Context) {

    private val remoteConfig = Firebase.remoteConfig
    /**
     * 60 * 60 = 3600 seconds, so a fetch within an hour of the last successful one is served from
     * the cached values instead of the network.
     */
    private val settings = remoteConfigSettings {
        minimumFetchIntervalInSeconds = 60 * 60
    }
    /**
     * Built only when getFreeUserNotifications first decodes; unknown JSON fields are skipped, but
     * with coerceInputValues off a null or bad value for a non-null field throws rather than
     * falling back to the property default.
     */
    private val json by lazy {
        Json {
            isLenient = true
            ignoreUnknownKeys = true
            coerceInputValues = false
        }
    }

    init {
        // Applied to the shared default instance, so the interval also governs any other code
        // using Firebase.remoteConfig.
        remoteConfig.setConfigSettingsAsync(settings)
    }

    /**
     * Returns the raw string, empty if the key is unset; a failed fetch surfaces as the exception
     * thrown from this call.
     */
    suspend fun getAbTestName(): String = withContext(Dispatchers.IO) {
        suspendCoroutine { continuation ->
            remoteConfig.fetchAndActivate().addOnSuccessListener {
                continuation.resume(remoteConfig.getString(ABTEST_NAME))
            }.addOnFailureListener { e ->
                continuation.resumeWithException(e)
            }
        }
    }

    suspend fun getAdType():String = withContext(Dispatchers.IO){
        suspendCoroutine { continuation ->
            remoteConfig.fetchAndActivate().addOnSuccessListener {
                // An empty value falls back to "rewarded".
                continuation.resume(remoteConfig.getString(AD_TYPE).ifEmpty { "rewarded" })
            }.addOnFailureListener { e ->
                continuation.resumeWithException(e)
            }
        }
    }

    suspend fun getFeaturesList():String = withContext(Dispatchers.IO){
        suspendCoroutine { continuation ->
            remoteConfig.fetchAndActivate().addOnSuccessListener {
                continuation.resume(remoteConfig.getString(FEATURES_LIST))
            }.addOnFailureListener { e ->
                continuation.resumeWithException(e)
            }
        }
    }

    suspend fun getForegroundPaywallTimeout(): Float =
        withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                remoteConfig.fetchAndActivate().addOnSuccessListener {
                    // The stored double is narrowed to Float; a missing key yields 0.0.
                    continuation.resume(remoteConfig.getDouble(PAYWALL_TIMEOUT).toFloat())
                }.addOnFailureListener { e ->
                    continuation.resumeWithException(e)
                }
            }
        }

    suspend fun getFreeEnhances(): Int = withContext(Dispatchers.IO) {
        suspendCoroutine { continuation ->
            remoteConfig.fetchAndActivate().addOnSuccessListener {
                // toInt keeps only the low 32 bits, so a server value beyond Int range wraps
                // instead of clamping.
                continuation.resume(remoteConfig.getLong(FREE_ENHANCES).toInt())
            }.addOnFailureListener { e ->
                continuation.resumeWithException(e)
            }
        }
    }



    suspend fun getInterstitialDelay(): Int = withContext(Dispatchers.IO) {
        suspendCoroutine { continuation ->
            remoteConfig.fetchAndActivate().addOnSuccessListener {
                // Parsed from the string form rather than with getLong, so "7" gives 7 while "",
                // "7.5" or "abc" give 5.
                continuation.resume(remoteConfig.getString(INTERSTITIAL_DELAY).toIntOrNull() ?: 5)
            }.addOnFailureListener { e ->
                continuation.resumeWithException(e)
            }
        }
    }

    suspend fun getMainScreenDesign(): String =
        withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                remoteConfig.fetchAndActivate().addOnSuccessListener {
                    // An empty value falls back to "custom_gallery".
                    continuation.resume(remoteConfig.getString(MAIN_SCREEN_DESIGN).ifEmpty { "custom_gallery" })
                }.addOnFailureListener { e ->
                    continuation.resumeWithException(e)
                }
            }
        }

    suspend fun getFreeUserNotifications(): NotificationsInfo =
        withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                remoteConfig.fetchAndActivate().addOnSuccessListener {
                    val notificationsInfoString = remoteConfig.getString(FREE_USER_NOTIFICATIONS)
                    // A missing key yields an empty string, which fails to decode, so decode
                    // errors reach the caller through resumeWithException just like fetch
                    // failures.
                    try {
                        continuation.resume(json.decodeFromString<NotificationsInfo>(notificationsInfoString))
                    } catch (e:Exception){
                        continuation.resumeWithException(e)
                    }
                }.addOnFailureListener { e ->
                    continuation.resumeWithException(e)
                }
            }
        }

    suspend fun getMinAppVersion():String = withContext(Dispatchers.IO) {
        suspendCoroutine { continuation ->
            remoteConfig.fetchAndActivate().addOnSuccessListener {
                // Returned as-is; no version comparison happens here.
                continuation.resume(remoteConfig.getString(MIN_APP_VERSION))
            }.addOnFailureListener { e ->
                continuation.resumeWithException(e)
            }
        }
    }

    suspend fun getShareScreenDesign(): String =
        withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                remoteConfig.fetchAndActivate().addOnSuccessListener {
                    continuation.resume(remoteConfig.getString(SHARE_SCREEN_DESIGN))
                }.addOnFailureListener { e ->
                    continuation.resumeWithException(e)
                }
            }
        }

    suspend fun getSafePaywall(): Boolean = withContext(Dispatchers.IO) {
        suspendCoroutine { continuation ->
            remoteConfig.fetchAndActivate().addOnSuccessListener {
                // toBooleanStrictOrNull accepts only exactly "true" or "false", so "TRUE", "1" or
                // an empty value all default to true.
                continuation.resume(remoteConfig.getString(SAFE_PAYWALL).toBooleanStrictOrNull() ?: true)
            }.addOnFailureListener { e ->
                continuation.resumeWithException(e)
            }
        }
    }

    suspend fun getRequestStoragePermission(): Boolean = withContext(Dispatchers.IO) {
        suspendCoroutine { continuation ->
            remoteConfig.fetchAndActivate().addOnSuccessListener {
                // Unlike getSafePaywall and getWatermark, this uses the SDK's own boolean parsing,
                // so a missing key gives false rather than true.
                continuation.resume(remoteConfig.getBoolean(REQUEST_STORAGE_PERMISSION))
            }.addOnFailureListener { e ->
                continuation.resumeWithException(e)
            }
        }
    }

    suspend fun getWatermark(): Boolean = withContext(Dispatchers.IO) {
        suspendCoroutine { continuation ->
            remoteConfig.fetchAndActivate().addOnSuccessListener {
                // Same strict parsing as getSafePaywall: anything other than exactly "true" or
                // "false" gives true.
                continuation.resume(remoteConfig.getString(WATERMARK).toBooleanStrictOrNull() ?: true)
            }.addOnFailureListener { e ->
                continuation.resumeWithException(e)
            }
        }
    }


}
