/*
 * Sends photos to an image-processing backend as multipart POST requests and returns what the
 * server reports, and also wraps Firebase anonymous sign-in and pass-through reads of remote
 * config. Most photo methods build an HttpStatement around a fresh HttpRequestBuilder, take the
 * body from buildMultipart, execute it on Dispatchers.IO and read one field of the decoded
 * response. buildMultipart writes the shared fields first, then any endpoint-specific fields from
 * its block, then the image part. getCurrentUser, getAuthToken and getUserId all go through the
 * current Firebase user, signing in anonymously when there is none. Firebase failures are sent to
 * analytics before being thrown as FirebaseException.
 */
package photo.api

import analytics2.Analytics
import app.remoteconfig.RemoteConfigRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.FirebaseException
import android.graphics.BitmapFactory
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import photo.settings.model.ErrorModel
import photo.settings.model.ImageData
import photo.settings.model.NotificationsInfo
import response.ClearLimitRequest
import response.CountResponse
import response.EnhancedResponse
import response.MultiEnhancedResponse

class PhotoApi(
    private val client: HttpClient,
    private val remoteConfig: RemoteConfigRepository,
    private val analytics: Analytics
) {

    private val json: Json by lazy {
        Json {
            this.encodeDefaults = true
            this.ignoreUnknownKeys = true
            this.isLenient = false
        }
    }

    /**
     * Runs the fire-and-forget clearUsageLimit requests; the SupervisorJob keeps one failed child
     * from cancelling the scope, so later launches still run.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * size is sent only when both width and height are given; bg_color is always sent, whatever
     * the string. The server's result field is returned as is, and any failure from execute or
     * body reaches the caller uncaught.
     */
    suspend fun createIdPhoto(image: ImageData, deviceId: String, premium: Boolean, rewarded: Boolean, sync: Boolean, width: Int?, height: Int?, bgColor: String): String {
        return withContext(Dispatchers.IO){
            val call = HttpStatement(
                HttpRequestBuilder().apply {
                    url("api/v1/idphoto")
                    setBody(buildMultipart(
                        bytes = image.byteArray,
                        deviceId = deviceId,
                        premium = premium,
                        rewarded = rewarded,
                        sync = sync,
                        contentType = image.mimeType,
                        extension = image.extension,
                        block = {
                            if (width != null && height != null) {
                                // For width 600 and height 800 the field value is "600x800".
                                append(
                                    key = "size",
                                    value = "${width}x${height}"
                                )
                            }
                            append(
                                key = "bg_color",
                                value = bgColor
                            )
                        }
                    ))
                    method = HttpMethod.Post
                },
                client
            )

            call.execute().body<EnhancedResponse>().result
        }
    }

    /**
     * Sends only the shared fields and the image, with no extra form fields.
     */
    suspend fun segmentPhoto(image: ImageData, deviceId: String, premium: Boolean, rewarded: Boolean, sync: Boolean): String {
        return withContext(Dispatchers.IO) {
            val call = HttpStatement(
                HttpRequestBuilder().apply {
                    url("api/v1/segmentation")
                    setBody(buildMultipart(
                        bytes = image.byteArray,
                        deviceId = deviceId,
                        premium = premium,
                        rewarded = rewarded,
                        sync = sync,
                        contentType = image.mimeType,
                        extension = image.extension
                    ))
                    method = HttpMethod.Post
                },
                client
            )

            call.execute().body<EnhancedResponse>().result
        }
    }

    /**
     * The mask goes in its own part named "mask", placed after the shared fields and before the
     * image part because the block runs first.
     */
    suspend fun inpaintPhoto(image: ImageData, deviceId: String, premium: Boolean, rewarded: Boolean, sync: Boolean, mask: ByteArray): String {
        return withContext(Dispatchers.IO) {
            val call = HttpStatement(
                HttpRequestBuilder().apply {
                    url("api/v1/inpaint")
                    setBody(buildMultipart(
                        bytes = image.byteArray,
                        deviceId = deviceId,
                        premium = premium,
                        rewarded = rewarded,
                        sync = sync,
                        contentType = image.mimeType,
                        extension = image.extension,
                        block = {
                            append("mask", mask, Headers.build {
                                append(HttpHeaders.ContentType, "image/jpg")
                                append(HttpHeaders.ContentDisposition, "filename=mask.png")
                            })
                        }
                    ))
                    method = HttpMethod.Post
                },
                client
            )

            call.execute().body<EnhancedResponse>().result
        }
    }

    /**
     * Returns the already signed-in user when there is one; otherwise it waits for an anonymous
     * sign-in, which can throw FirebaseException or yield null when the result carries no user.
     */
    suspend fun getCurrentUser(): FirebaseUser? {
        return withContext(Dispatchers.IO) {
            val firebaseAuth = Firebase.auth
            firebaseAuth.currentUser ?: signInAnonymously(firebaseAuth)
        }
    }

    /**
     * Sends one analytics event carrying the error's code, path and message; it is only called
     * from the Firebase failure listeners below.
     */
    private fun reportServerError(error: ErrorModel) {
        analytics.trackEvent("event Server error") {
            param("code", error.code)
            param("path", error.path)
            param("message", error.message)
        }
    }

    /**
     * Part order is fixed: deviceId, sync, premium, rewarded, then whatever block appends, then
     * the image. With a null block only the shared fields and the image are sent.
     */
    private fun buildMultipart(bytes: ByteArray, deviceId: String, premium: Boolean, rewarded: Boolean, sync: Boolean, contentType: String, extension: String, block: (FormBuilder.() -> Unit)? = null): MultiPartFormDataContent {
        val data = formData {
            this.append(
                key = "deviceId",
                value = deviceId
            )
            // sync goes as the number 1 or 0, while premium and rewarded are passed as Boolean
            // values, so the two forms differ on the wire.
            this.append(
                key = "sync",
                value = if (sync) 1 else 0
            )
            this.append(
                key = "premium",
                value = premium
            )
            this.append(
                key = "rewarded",
                value = rewarded
            )
            // Runs with this builder as receiver, so the caller's extra fields land after the
            // shared ones and before the image part.
            block?.invoke(this)
            this.append("image", bytes, Headers.build {
                append(HttpHeaders.ContentType, contentType)
                // The file name is "image", the current time in milliseconds and the extension,
                // e.g. image<millis>.png, so two uploads in different milliseconds get different
                // names.
                append(HttpHeaders.ContentDisposition, "filename=image${System.currentTimeMillis()}.$extension")
            })
        }
        return MultiPartFormDataContent(data)
    }

    /**
     * Builds its form directly rather than through buildMultipart: there is no sync field, type is
     * fixed at "1", the image key is img_1, and the measured width and height are added. It
     * returns the response's images as a list.
     */
    suspend fun createAvatar(image: ImageData, deviceId: String, premium: Boolean, rewarded: Boolean, sync: Boolean): List<String> {
        return withContext(Dispatchers.IO) {
            // Only the bounds are decoded, to send the image size
            val imageMetadata = BitmapFactory.Options()
            imageMetadata.inScaled = false
            imageMetadata.inJustDecodeBounds = true
            // With inJustDecodeBounds set nothing is allocated and the return value is null, so it
            // is dropped; only outWidth and outHeight are read. If the bytes cannot be decoded,
            // Android sets outWidth to -1, and that value would be sent.
            BitmapFactory.decodeByteArray(image.byteArray, 0, image.byteArray.size, imageMetadata)

            val content = formData {
                this.append(
                    key = "deviceId",
                    value = deviceId
                )
                this.append(
                    key = "premium",
                    value = premium
                )
                this.append(
                    key = "rewarded",
                    value = rewarded
                )
                this.append(
                    key = "type",
                    value = "1"
                )
                this.append(
                    key = "width",
                    value = imageMetadata.outWidth
                )
                this.append(
                    key = "height",
                    value = imageMetadata.outHeight
                )
                this.append("img_1", image.byteArray, Headers.build {
                    append(HttpHeaders.ContentType, image.mimeType)
                    append(HttpHeaders.ContentDisposition, "filename=image${System.currentTimeMillis()}.${image.extension}")
                })
            }

            val call = HttpStatement(
                HttpRequestBuilder().apply {
                    this.method = HttpMethod.Post
                    this.setBody(MultiPartFormDataContent(content))
                    this.url("api/v1/avatar")
                },
                client
            )

            call.execute().body<MultiEnhancedResponse>().images.toList()
        }
    }

    /**
     * This and the getters below only delegate to RemoteConfigRepository on the caller's context,
     * adding no caching, defaults or dispatcher switch of their own.
     */
    suspend fun getSafePaywall() = remoteConfig.getSafePaywall()

    suspend fun getRequestStoragePermission(): Boolean {
        return remoteConfig.getRequestStoragePermission()
    }

    suspend fun getWatermark(): Boolean {
        return remoteConfig.getWatermark()
    }

    suspend fun getAbTestName(): String {
        return remoteConfig.getAbTestName()
    }

    suspend fun getAdType(): String {
        return remoteConfig.getAdType()
    }

    suspend fun getFeaturesList(): String {
        return remoteConfig.getFeaturesList()
    }

    suspend fun getForegroundPaywallTimeout(): Float {
        return remoteConfig.getForegroundPaywallTimeout()
    }

    suspend fun getFreeEnhances(): Int {
        return remoteConfig.getFreeEnhances()
    }

    suspend fun getInterstitialDelay(): Int {
        return remoteConfig.getInterstitialDelay()
    }

    suspend fun getMainScreenDesign(): String {
        return remoteConfig.getMainScreenDesign()
    }

    suspend fun getFreeUserNotifications(): NotificationsInfo {
        return remoteConfig.getFreeUserNotifications()
    }

    suspend fun getMinAppVersion(): String {
        return remoteConfig.getMinAppVersion()
    }

    suspend fun getShareScreenDesign(): String {
        return remoteConfig.getShareScreenDesign()
    }

    /**
     * Unlike the photo calls this is not wrapped in withContext, so it runs on the caller's
     * dispatcher.
     */
    suspend fun fetchLimitCount(deviceId: String): Int {
        val call = HttpStatement(
            HttpRequestBuilder().apply {
                url("api/v1/limit")
                // Must come after url(String), because setting the URL from a string rebuilds it,
                // parameters included, which would drop deviceId if the order were reversed.
                url { parameters.set("deviceId", deviceId) }
                method = HttpMethod.Get
            },
            client
        )
        // Returns the count field; a failed request or a body that cannot be decoded throws to the
        // caller.
        return call.execute().body<CountResponse>().count
    }

    fun clearUsageLimit(deviceId: String) {
        // Returns before the request is sent, so callers cannot learn whether the limit was
        // cleared or order it against later calls.
        scope.launch {
            val call = HttpStatement(
                HttpRequestBuilder().apply {
                    url("api/v1/limit/clear")
                    setBody(ClearLimitRequest(deviceId))
                    method = HttpMethod.Delete
                },
                client
            )
            // A failure (no network, a refused request) is dropped with the call: nothing waits
            // for it, and it must not reach the thread's uncaught-exception handler.
            runCatching { call.execute() }
        }
    }

    /**
     * Yields null only when no user is available; sign-in or token failures still throw
     * FirebaseException. The default forceRefresh of false lets Firebase hand back a cached token
     * that has not expired.
     */
    suspend fun getAuthToken(): String? {
        return withContext(Dispatchers.IO) {
            val user = getCurrentUser() ?: return@withContext null
            fetchIdToken(user)
        }
    }

    /**
     * May start an anonymous sign-in as a side effect when no user is signed in yet.
     */
    suspend fun getUserId(): String? {
        return getCurrentUser()?.uid
    }

    /**
     * Bridges Firebase's callback Task into a suspend call: success resumes with the user, and
     * failure first reports error code 1003 with path "firebase", then resumes with the exception.
     */
    private suspend fun signInAnonymously(firebaseAuth: FirebaseAuth): FirebaseUser? = suspendCoroutine {
        firebaseAuth.signInAnonymously()
            .addOnSuccessListener { authResult ->
                it.resume(authResult.user)
            }.addOnFailureListener { throwable ->
                val error = ErrorModel(
                    code = 1003,
                    message = throwable.message ?: "Firebase user fail to login",
                    path = "firebase"
                )
                reportServerError(error)
                it.resumeWithException(FirebaseException(error))
            }
    }

    /**
     * Uses the same code 1003 and path as sign-in, so only the message separates the two in
     * analytics. Passing forceRefresh true asks Firebase for a new token rather than a cached one.
     */
    suspend fun fetchIdToken(user: FirebaseUser, forceRefresh: Boolean = false): String? = suspendCoroutine {
        user.getIdToken(forceRefresh)
            .addOnSuccessListener { result ->
                it.resume(result.token)
            }
            .addOnFailureListener { throwable ->
                val error = ErrorModel(
                    code = 1003,
                    message = throwable.message ?: "Firebase fail to get token",
                    path = "firebase"
                )
                reportServerError(error)
                it.resumeWithException(FirebaseException(error))
            }
    }

    /**
     * Always sends fix_face_only 0 and type "face"; scale_factor is added only when given, so 4
     * sends "scale_factor" 4 and null leaves the field out. All three go between the shared fields
     * and the image.
     */
    suspend fun uploadPhoto(image: ImageData, scaleFactor: Int?, deviceId: String, premium: Boolean, rewarded: Boolean, sync: Boolean): String {
        return withContext(Dispatchers.IO) {
            val call = HttpStatement(
                HttpRequestBuilder().apply {
                    url("api/v1/upload")
                    setBody(buildMultipart(
                        bytes = image.byteArray,
                        deviceId = deviceId,
                        premium = premium,
                        rewarded = rewarded,
                        sync = sync,
                        contentType = image.mimeType,
                        extension = image.extension,
                        block = {
                            append(
                                key = "fix_face_only",
                                value = 0
                            )
                            if (scaleFactor != null) {
                                append(
                                    key = "scale_factor",
                                    value = scaleFactor
                                )
                            }
                            append(
                                key = "type",
                                value = "face"
                            )
                        }
                    ))
                    method = HttpMethod.Post
                },
                client
            )

            call.execute().body<EnhancedResponse>().result
        }
    }

    /**
     * Same request shape as segmentPhoto, only aimed at the colorization path; it returns the
     * response's result field.
     */
    suspend fun colorizePhoto(image: ImageData, deviceId: String, premium: Boolean, rewarded: Boolean, sync: Boolean): String {
        return withContext(Dispatchers.IO) {
            val call = HttpStatement(
                HttpRequestBuilder().apply {
                    url("api/v1/colorization")
                    setBody(buildMultipart(
                        bytes = image.byteArray,
                        deviceId = deviceId,
                        premium = premium,
                        rewarded = rewarded,
                        sync = sync,
                        contentType = image.mimeType,
                        extension = image.extension
                    ))
                    method = HttpMethod.Post
                },
                client
            )

            call.execute().body<EnhancedResponse>().result
        }
    }

}
