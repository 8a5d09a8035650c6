/*
 * Turns a byte channel into a lazily decoded sequence of values, using a deserializer looked up
 * for the element type taken from the given type info.
 */
package contentnegotiation

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.jvm.javaio.toInputStream
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeToSequence

// Decodes the body lazily as a sequence of elements of the type's argument.
@OptIn(ExperimentalSerializationApi::class)
internal suspend fun deserializeBody(
    json: Json,
    body: ByteReadChannel,
    typeInfo: zf.a_2,
): Any? = withContext(sj.q0_2.b()) {
    // toInputStream gives a blocking stream, so it is read inside the withContext block above.
    val stream = body.toInputStream()
    val elementTypeInfo = elementTypeInfo(typeInfo)
    val deserializer = rf.g_2.d(json.a(), elementTypeInfo)
    // decodeToSequence reads from the stream only as the sequence is iterated, so the channel must
    // stay open until the caller consumes it.
    json.decodeToSequence(stream, deserializer)
}
