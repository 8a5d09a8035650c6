/*
 * Presents an existing outgoing content with the same headers, length, type and protocol version,
 * but serves its body from the separately supplied channel source.
 */
package http.content

import io.ktor.utils.io.f_2
import pf.OutgoingContent

class ContentWrapper(
        private val originalContent: OutgoingContent,
        private val channelSource: f_2
    ) : OutgoingContent.ChannelContent() {

        override val headers = originalContent.headers
        /**
         * Read once when the wrapper is built, so later changes on the original content are not
         * seen.
         */
        override val contentLength: Long? = originalContent.contentLength
        override val contentType = originalContent.contentType
        override val protocolVersion = originalContent.protocolVersion

        override val channel: f_2
            get() = channelSource
    }
