/*
 * Parses a design string into a Design: exactly "features" yields Features, and any other string
 * is handed to GallerySource.
 */
package photo.settings.model

sealed class Design {
    companion object {
        fun fromDesign(design: String): Design = if (design == "features") Features
        else GallerySource.fromDesign(design)
    }

    data object Features : Design() {
        override fun toString() = "Features"
    }
}
