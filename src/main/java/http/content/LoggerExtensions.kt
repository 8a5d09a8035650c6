/*
 * Builds a PreviewImageComponents whose log calls write each message at info level to an SLF4J
 * logger named after ApiClient.
 */
package http.content

import app.plugins.ApiClient
import org.slf4j.LoggerFactory

fun PreviewImageComponents.Config.createSlf4jLogger(): PreviewImageComponents {
    return object : PreviewImageComponents() {
        private val logger = LoggerFactory.getLogger(ApiClient::class.java)

        override fun log(message: String) {
            logger.info(message)
        }
    }
}
