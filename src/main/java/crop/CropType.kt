package crop

/**
 * Dynamic: the crop frame is moved and resized over a still image. Static: the frame stays and the
 * image is moved under it.
 */
enum class CropType { Dynamic, Static }
