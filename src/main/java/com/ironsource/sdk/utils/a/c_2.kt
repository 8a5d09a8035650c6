/*
 * Loads a Drawable either from an https URL, by reading the stream from the injected connection
 * factory, or from a local file path. Method a catches exceptions and returns every outcome as a
 * Result.
 */
package com.ironsource.sdk.utils.a

import android.graphics.drawable.Drawable
import android.webkit.URLUtil
import network.DefaultConnectionFactory
import java.io.File

internal class c_2 @JvmOverloads constructor(
    private val connectionFactory: a_2 = DefaultConnectionFactory,
) : d_2 {

    override fun a(url: String): Result<Drawable> {
        try {
            // Only https URLs take the network path; any other string, including a plain http URL,
            // is treated as a file path.
            if (URLUtil.isHttpsUrl(url)) {
                return b(url)
            }

            val file = File(url)
            if (file.exists()) {
                val drawable = Drawable.createFromPath(file.path)
                    ?: return Result.failure(Exception("failed to create a drawable"))
                return Result.success(drawable)
            }
            return Result.failure(Exception("file does not exists"))
        } catch (exception: Exception) {
            return Result.failure(exception)
        }
    }

    fun b(url: String): Result<Drawable> {
        val drawable = connectionFactory.a(url).use { stream ->
            Drawable.createFromStream(stream, File(url).name)
                ?: return Result.failure(Exception("failed to create a drawable"))
        }
        return Result.success(drawable)
    }
}
