/*
 * Lists the photo-editing features as singleton objects whose toString returns the object's name,
 * and exposes them all as one list built on first use. The base class implements
 * java.io.Serializable, so a feature can be passed where Java serialization is required.
 */
package photo.settings.model

import java.io.Serializable

sealed class EditFeature : Serializable {

    data object Enhance : EditFeature() {
        override fun toString(): String = "Enhance"
    }

    data object Colorize : EditFeature() {
        override fun toString(): String = "Colorize"
    }

    data object EditBackground : EditFeature() {
        override fun toString(): String = "EditBackground"
    }

    data object RemoveBackground : EditFeature() {
        override fun toString(): String = "RemoveBackground"
    }

    data object IDPhoto : EditFeature() {
        override fun toString(): String = "IDPhoto"
    }

    data object RemoveObject : EditFeature() {
        override fun toString(): String = "RemoveObject"
    }

    data object Upscale : EditFeature() {
        override fun toString(): String = "Upscale"
    }

    data object Blur : EditFeature() {
        override fun toString(): String = "Blur"
    }

    data object Avatar : EditFeature() {
        override fun toString(): String = "Avatar"
    }

    companion object {

        /**
         * Lazy, so the list is built once, on the first getFeatures call; its order is the order
         * callers receive.
         */
        private val allFeatures = lazy {
            // A new feature object appears in getFeatures only if it is also added here.
            listOf(Enhance, Colorize, EditBackground, RemoveBackground, IDPhoto, RemoveObject, Upscale, Blur, Avatar)
        }

        /**
         * Every call returns the same list instance.
         */
        fun getFeatures() = allFeatures.value
    }
}
