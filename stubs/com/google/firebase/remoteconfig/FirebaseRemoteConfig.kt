// Stand-in for FirebaseRemoteConfig and FirebaseRemoteConfigSettings of
// com.google.firebase:firebase-config, which Maven Central does not serve. Only the members the app
// calls. The values come from a JSON object file: the path in the system property
// "remote.config.json", else stubs/remote_config.json under the working directory, else
// remote_config.json on the class path. As in Firebase, a missing key reads as "", 0, 0.0 or false.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

class FirebaseRemoteConfig private constructor() {

    @Volatile
    private var values: JsonObject = JsonObject(emptyMap())

    /** Each fetch reads the file, so no fetch interval is kept. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = CompletedTask(null)

    /** Reads the file again, so a test may change the values between fetches. */
    fun fetchAndActivate(): Task<Boolean> {
        values = Json.parseToJsonElement(readValues()).jsonObject
        // Always true here, while Firebase returns false when nothing new was fetched and the
        // fetched values were already active.
        return CompletedTask(true)
    }

    fun getString(key: String): String = when (val value = values[key]) {
        null -> ""
        is JsonPrimitive -> value.content
        else -> value.toString()
    }

    fun getLong(key: String): Long = getString(key).let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() ?: 0L }

    fun getDouble(key: String): Double = getString(key).toDoubleOrNull() ?: 0.0

    fun getBoolean(key: String): Boolean = getString(key).lowercase() in setOf("1", "true", "t", "yes", "y", "on")

    private fun readValues(): String {
        System.getProperty("remote.config.json")?.let { return File(it).readText() }
        File("stubs/remote_config.json").takeIf { it.isFile }?.let { return it.readText() }
        return FirebaseRemoteConfig::class.java.getResourceAsStream("/remote_config.json")
            ?.use { it.readBytes().decodeToString() }
            ?: "{}"
    }

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 12 * 60 * 60

        fun build() = FirebaseRemoteConfigSettings()
    }
}
