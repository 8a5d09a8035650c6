/*
 * Adapts a collector of theme indices to receive whole preference snapshots, forwarding one index
 * per snapshot.
 */
package app.gallery

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

import photo.settings.model.Theme
import photo.settings.model.indexOf

/**
 * Maps every preferences snapshot to the stored theme index.
 */
internal class ThemeCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<Preferences> {
    override suspend fun emit(preferences: Preferences) {
        // An unset theme falls back to the index of Theme.System.
        val theme = preferences[AppPreferences.PreferenceKeys.theme] ?: Theme.System.indexOf()
        // Every snapshot emits, even when the theme is unchanged.
        collector.emit(theme)
    }
}
