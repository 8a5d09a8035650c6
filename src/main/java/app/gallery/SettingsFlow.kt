/*
 * Maps a Preferences flow to BlockingSettings lazily: each collect starts the source and routes
 * every snapshot through SettingsCollector.
 */
package app.gallery

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import photo.settings.model.BlockingSettings

internal class SettingsFlow(
    private val flow: Flow<Preferences>,
) : Flow<BlockingSettings> {
    override suspend fun collect(collector: FlowCollector<BlockingSettings>) {
        flow.collect(SettingsCollector(collector))
    }
}
