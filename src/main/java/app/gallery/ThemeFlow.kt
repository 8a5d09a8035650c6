/*
 * Exposes the stored theme index as a Flow<Int> by wrapping each downstream collector in a
 * ThemeCollector.
 */
package app.gallery

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow: each collect subscribes to the upstream preferences flow again.
 */
internal class ThemeFlow(
    private val flow: Flow<Preferences>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(ThemeCollector(collector))
    }
}
