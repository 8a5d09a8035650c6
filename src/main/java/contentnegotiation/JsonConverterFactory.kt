/*
 * Returns a JsonConverter for Json formats and null for all others.
 */
package contentnegotiation

import kotlinx.serialization.json.Json

internal class JsonConverterFactory : rf.f_2 {
    override fun a(format: ek.f_2): rf.e_2? {
        if (format !is Json) return null
        return JsonConverter(format)
    }
}
