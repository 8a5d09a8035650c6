/*
 * Writes the bytes and then closes the stream, and skips a null stream.
 */
package app.gallery

fun StreamTarget.writeAndClose(bytes: ByteArray) {
    stream?.let { stream ->
        stream.write(bytes)
        stream.close()
    }
}
