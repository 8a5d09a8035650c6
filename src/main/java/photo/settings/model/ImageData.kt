/*
 * Holds raw image bytes with their MIME type and file extension; as a plain class it compares by
 * reference.
 */
package photo.settings.model

class ImageData(val byteArray: ByteArray, val mimeType: String, val extension: String)
