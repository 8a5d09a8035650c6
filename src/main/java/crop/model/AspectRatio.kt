/*
 * Gives the cropper its ratio type as an alias, and a fixed list of titled presets for a picker.
 */
package crop.model

/** The cropper's width-over-height ratio; AspectRatio.Original keeps the image's own. */
typealias AspectRatio = canvas.transform.AspectRatio

/**
 * The cropper's preset ratios, in its order: the third, Original, is CropFactory's default.
 */
object AspectRatios {
    class Entry(val title: String, private val aspectRatio: AspectRatio) {
        fun ratio(): AspectRatio = aspectRatio
    }

    /**
     * Each ratio is width divided by height, so 9:16 is 0.5625, 16:9 is about 1.78 and 1.91:1 is
     * stored as 1.91. Original carries no number.
     */
    private val entries = listOf(
        Entry("9:16", AspectRatio(9f / 16f)),
        Entry("2:3", AspectRatio(2f / 3f)),
        Entry("Original", AspectRatio.Original),
        Entry("1:1", AspectRatio(1f)),
        Entry("16:9", AspectRatio(16f / 9f)),
        Entry("1.91:1", AspectRatio(1.91f)),
        Entry("3:2", AspectRatio(3f / 2f)),
        Entry("3:4", AspectRatio(3f / 4f)),
        Entry("3:5", AspectRatio(3f / 5f)),
    )

    fun all(): List<Entry> = entries
}
