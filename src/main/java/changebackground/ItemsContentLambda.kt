/*
 * Draws one row of a lazy tool list. For the given index it looks up the tool, gets its label,
 * works out whether it is enabled and selected, remembers a click action, and draws it with
 * showOptionItem. First it records in a dirty mask whether the item scope and the index changed,
 * and it skips the whole body when both are unchanged and the composer allows skipping. Trace
 * events wrap the work only while tracing is on.
 */
package changebackground

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class ItemsContentLambda(
    private val items: List<EditorView.Tool>,
    private val itemType: EditorView.TransformMode,
    private val selectedItem: EditorView.Tool,
    private val onSelect: (EditorView.Tool) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
        var dirty = p4
        // When the caller left the scope bits unset, the composer is asked: 4 means changed, 2
        // means the same.
        if ((p4 and 0xe) == 0) {
            dirty = (if (p3.changed(p1)) 4 else 2) or p4
        }
        // The index bits work the same way: 32 means changed, 16 means the same.
        if ((p4 and 0x70) == 0) {
            dirty = dirty or (if (p3.changed(p2)) 32 else 16)
        }
        // 146 masked by 0xe is 2 and masked by 0x70 is 16, so the row skips only if both the scope
        // and the index are unchanged.
        if ((dirty and 0x2db) == 146 && p3.skipping) {
            p3.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)"
            )
        }
        // p2 is the row index; an index outside items throws.
        val item = items[p2]
        p3.startReplaceableGroup(1522131648)
        val title = b2.f_2.b(item.titleRes, p3, 0)
        val iconRes = item.iconRes
        // Only Eraser in Background mode is disabled; every other case is enabled.
        val isEnabled = item !is EditorView.Tool.Eraser || itemType !is EditorView.TransformMode.Background
        // Compares runtime classes, so any two instances of the same Tool subtype count as
        // selected, whatever their data.
        val isSelected = item.javaClass == selectedItem.javaClass
        p3.startReplaceableGroup(1522132006)
        // A new click action is built only if onSelect or item changed, or nothing is stored yet;
        // otherwise recomposition reuses the same instance.
        val invoker =
            p3.changed(onSelect) or p3.changed(item)
        var rememberedOnClick = p3.rememberedValue()
        if (invoker || rememberedOnClick === Composer.Empty) {
            val ret = ItemSelectInvoker(onSelect, item)
            p3.updateRememberedValue(ret)
            rememberedOnClick = ret
        }
        @Suppress("UNCHECKED_CAST")
        val onClick = rememberedOnClick as () -> Unit
        p3.endReplaceableGroup()
        showOptionItem(
            title = title,
            icon = iconRes,
            enabled = isEnabled,
            selected = isSelected,
            onClick = onClick,
            realComposer = p3,
            realChanged = 0
        )
        // Closes the outer group opened before the title lookup; group starts and ends must stay
        // balanced in this order.
        p3.endReplaceableGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
