/*
 * Holds one chip's label, whether it is selected, and the action run on click.
 */
package changebackground

data class ChipDescription(
    val isSelected: Boolean,
    val title: String,
    val onClick: () -> Unit
)
