/*
 * Maps a list index to the result of transform on the tool at that index.
 */
package changebackground

class ListItemMapper(private val transform: (EditorView.Tool) -> Any?, private val items: List<EditorView.Tool>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = transform(items[index])
}
