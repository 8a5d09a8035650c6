/*
 * Picks between the system and the custom gallery as a kind of Design, parsed from a string.
 */
package photo.settings.model

sealed class GallerySource : Design() {
    data object SystemGallery : GallerySource() {
        override fun toString(): String = "SystemGallery"
    }

    data object CustomGallery : GallerySource() {
        override fun toString(): String = "CustomGallery"
    }

    companion object {
        /**
         * Only the exact "system_gallery" gives SystemGallery; any other string, including empty,
         * gives CustomGallery.
         */
        fun fromDesign(design: String): GallerySource = when (design) {
            "system_gallery" -> SystemGallery
            else -> CustomGallery
        }
    }
}
