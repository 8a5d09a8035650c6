/*
 * Lays out items in a fixed-column grid made of a Column of Rows and filled row by row. Each cell
 * is an equal-weight Box, and the caller's content lambda draws one item given its column.
 */
package app.feedback.ads

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlin.math.ceil

@Composable
fun Grid(
    modifier: Modifier,
    items: List<Any>,
    columns: Int,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    itemKey: ((Int, Any) -> Any)? = null,
    content: @Composable (modifier: Modifier, item: Any, column: Int) -> Unit
) {
    // Row count rounds up and is recomputed only when items or columns change, so 7 items in 3
    // columns give ceil(2.33) = 3 rows.
    val rows = remember(items, columns) {
        ceil(items.size.toFloat() / columns).toInt()
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = verticalArrangement
    ) {

        repeat(rows) { gridRowIndex ->
            Row(
                horizontalArrangement = horizontalArrangement
            ) {

                // Row-major index: with 3 columns, row 2 and column 1 map to item 2*3+1 = 7.
                repeat(columns) { iItemPosition ->
                    val itemCurrentIndex = gridRowIndex * columns + iItemPosition
                    // Every cell gets weight 1/columns, empty or not, so a short last row keeps
                    // the same cell widths as the rows above.
                    Box(
                        modifier = Modifier
                            .weight(1f / columns)
                    ) {
                        // Cells past the last item stay empty
                        if (itemCurrentIndex <= items.lastIndex) {
                            // Content receives a fresh Modifier and the column position, not the
                            // item's index in the list.
                            content(Modifier, items[itemCurrentIndex], iItemPosition)
                        }
                    }
                }
            }
        }
    }
}
