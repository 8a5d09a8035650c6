/*
 * Converts a photo size given in a PhotoEditor.Unit to pixels. The dispatching toPx picks the
 * per-unit extension by type: Inch multiplies by 300, MM scales by 11.8 per millimetre and
 * truncates, and Factor multiplies by the unit's factor. Custom and Original return the size
 * unchanged.
 */
package app.idphoto.preview

import androidx.compose.ui.unit.IntSize

// Conversion helpers from the photo size units to pixels

// Inches to pixels at 300 pixels per inch
fun PhotoEditor.Unit.Inch.toPx(size: IntSize) =
    IntSize(
        width = size.width * 300,
        height = size.height * 300
    )

// Millimetres to pixels at 118 pixels per centimetre (about 300 DPI)
fun PhotoEditor.Unit.MM.toPx(size: IntSize): IntSize {
    // 118 px per centimetre, truncated toward zero, e.g. 35 mm gives 3.5 * 118 = 413 px.
    val multiplier = 118f
    // For example, 50 mm gives 50 / 10 = 5.0, times 118 = 590 px, while 1 mm gives 11.8, truncated
    // to 11.
    return IntSize(
        width = (size.width / 10.0f * multiplier).toInt(),
        height = (size.height / 10.0f * multiplier).toInt()
    )
}

/**
 * Multiplies both sides by this unit's factor, e.g. 300x400 with factor 2 gives 600x800.
 */
fun PhotoEditor.Unit.Factor.toPx(size: IntSize): IntSize {
    return IntSize(
        width = size.width * factor,
        height = size.height * factor
    )
}

/**
 * Converts a photo size unit to its pixel representation.
 * Handles different units like Custom, Inch, MM, Factor, and Original.
 *
 * @param size The size (width and height).
 * @return The size converted to pixels.
 */
fun PhotoEditor.Unit.toPx(size: IntSize): IntSize = when (this) {
    is PhotoEditor.Unit.Custom -> size
    is PhotoEditor.Unit.Inch -> toPx(size)
    is PhotoEditor.Unit.MM -> toPx(size)
    is PhotoEditor.Unit.Original -> size
    is PhotoEditor.Unit.Factor -> toPx(size)
}
