/*
 * Shrinks a Text's font size step by step until its layout stops overflowing, and keeps the text
 * invisible in the meantime. Each onTextLayout callback that reports overflow lowers fontSize,
 * which recomposes and lays the text out again. The first layout without overflow, or reaching the
 * minimum, sets readyToDraw, and drawWithContent then starts painting.
 */
package animation.beforeafter

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/**
 * Text that starts at [FontSizeRange.max] and shrinks by [FontSizeRange.step] while it overflows
 * its bounds or [maxLines], down to [FontSizeRange.min]. Nothing is drawn until a size fits (or
 * the minimum is reached), so the shrinking steps never show.
 */
@Composable
fun AutoSizeText(
    text: String,
    fontSizeRange: FontSizeRange,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
) {
    // Both states are keyed on text and fontSizeRange, so a change restarts at the maximum size
    // and hides the text until it fits.
    var fontSize by remember(text, fontSizeRange) { mutableFloatStateOf(fontSizeRange.max.value) }
    var readyToDraw by remember(text, fontSizeRange) { mutableStateOf(false) }

    Text(
        text = text,
        modifier = modifier.drawWithContent { if (readyToDraw) drawContent() },
        color = color,
        fontSize = fontSize.sp,
        textAlign = textAlign,
        maxLines = maxLines,
        style = style,
        onTextLayout = { result ->
            if (result.hasVisualOverflow && !readyToDraw) {
                // Example: max 20, step 2, min 12. Overflowing layouts go 20, 18, 16, 14; then 12
                // is not above the minimum, so it is clamped and drawn even if it still overflows.
                val next = fontSize - fontSizeRange.step.value
                if (next <= fontSizeRange.min.value) {
                    fontSize = fontSizeRange.min.value
                    readyToDraw = true
                } else {
                    fontSize = next
                }
            } else {
                // Once readyToDraw is set, later overflow, as after a width change, no longer
                // shrinks the text.
                readyToDraw = true
            }
        }
    )
}
