/*
 * Builds one Json configuration once, at load time, and passes it, with a content type, to
 * rf.d_2.a.
 */
package contentnegotiation

import kotlinx.serialization.json.Json

private val defaultJson = Json {
    e(true)
    h(true)
    c(true)
    d(true)
    i(false)
    j(false)
}

fun qf.a_2.register(json: Json = defaultJson, contentType: of.c_2 = of.c_2.a_2.a.a()) {
    rf.d_2.a(this, contentType, json)
}
