package app.watermark

/** Gives the bytes of the image to save; called off the main thread when Save runs. */
typealias SaveBytesFetcher = suspend () -> ByteArray
