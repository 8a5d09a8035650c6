/*
 * Encodes the bracket and comma delimiters of JSON arrays into bytes once, for one charset, so
 * writers can reuse them.
 */
package contentnegotiation

import io.ktor.utils.io.charsets.encodeToByteArray
import java.nio.charset.Charset

internal class JsonDelimiters(charset: Charset) {
    val openBracket = when (charset) {
        // String.toByteArray defaults to UTF-8, which skips creating an encoder; other charsets
        // each get a fresh encoder.
        Charsets.UTF_8 -> "[".toByteArray()
        else -> charset.newEncoder().encodeToByteArray("[")
    }
    val closeBracket = when (charset) {
        Charsets.UTF_8 -> "]".toByteArray()
        else -> charset.newEncoder().encodeToByteArray("]")
    }
    val comma = when (charset) {
        Charsets.UTF_8 -> ",".toByteArray()
        else -> charset.newEncoder().encodeToByteArray(",")
    }
}
