/*
 * Pairs an output stream, which may be null, with its uri.
 */
package app.gallery

import java.io.OutputStream

class StreamTarget(val stream: OutputStream?, val uri: String)
