package crop

/** Colour scheme of the cropper's overlay. */
enum class CropTheme { Light, Dark }
