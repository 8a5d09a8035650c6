/*
 * Click action that sends its bound tool to onSelect when run.
 */
package changebackground

class ItemSelectInvoker(private val onSelect: (EditorView.Tool) -> Unit, private val item: EditorView.Tool) : () -> Unit {
    override fun invoke() {
        onSelect(item)
    }
}
