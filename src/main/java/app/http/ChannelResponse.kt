/*
 * Turns any OutgoingContent body into one read channel, built when the object is constructed, and
 * reports progress to the listener as that channel is read. Length, type, status and headers all
 * come straight from the wrapped content. readFrom wraps the same stored channel on every call.
 */
package app.http

import io.ktor.client.content.ProgressListener
import io.ktor.client.utils.observable
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.writer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope

class ChannelResponse(
    private val delegate: OutgoingContent,
    private val callContext: CoroutineContext,
    private val listener: ProgressListener
) : OutgoingContent.ReadChannelContent() {

    /**
     * The body is converted once, here, rather than per readFrom call, so progress is tracked over
     * a single stream whatever kind of content was supplied.
     */
    private val channel: ByteReadChannel = when (val it = delegate) {
        is OutgoingContent.NoContent -> ByteReadChannel.Empty
        is OutgoingContent.ByteArrayContent -> ByteReadChannel(it.bytes())
        is OutgoingContent.ReadChannelContent -> it.readFrom()

        is OutgoingContent.WriteChannelContent -> GlobalScope.writer(callContext, autoFlush = true) {
            // The content is pumped by a coroutine started in callContext as soon as this object
            // is built, and autoFlush makes each write visible to the reader at once.
            it.writeTo(this.channel)
        }.channel

        else -> throw NoWhenBranchMatchedException()
    }

    override val contentLength: Long?
        get() = delegate.contentLength
    override val contentType: ContentType?
        get() = delegate.contentType

    override val status: HttpStatusCode?
        get() = delegate.status

    override val headers: Headers
        get() = delegate.headers

    // Reports read progress to the listener
    override fun readFrom(): ByteReadChannel = channel.observable(callContext, contentLength, listener)
}
