/*
 * Connects a StateKeeper to an AndroidX SavedStateRegistry: it restores the saved container when
 * created and writes it back whenever the registry saves.
 */
package statekeeper

import android.os.Bundle
import androidx.savedstate.SavedStateRegistry
import com.arkivanov.essenty.parcelable.ParcelableContainer

fun registerStateKeeper(
    savedStateRegistry: SavedStateRegistry,
    isSavingAllowed: () -> Boolean = { true }
): StateKeeper {
    // Restored state is handed out only once per key; on a fresh start it is null, and restore
    // receives null.
    val dispatcher = GalleryResolver.restore(
        savedStateRegistry.consumeRestoredStateForKey("STATE_KEEPER_STATE")
            ?.getParcelable<ParcelableContainer>("STATE_KEEPER_STATE")
    )

    // Registering the same key twice on one registry throws, so call this once per registry.
    savedStateRegistry.registerSavedStateProvider(
        "STATE_KEEPER_STATE",
    ) { (saveState(isSavingAllowed, dispatcher)) }

    return dispatcher
}

private fun saveState(
    isSavingAllowed: () -> Boolean,
    dispatcher: PreviewImageComponents
): Bundle =
    Bundle().apply {
        // When saving is disallowed, an empty Bundle is saved and nothing is restored next time.
        if (isSavingAllowed()) {
            putParcelable("STATE_KEEPER_STATE", dispatcher.save())
        }
    }
