/*
 * Collects, in provider order, each loaded provider's non-null codec for a format.
 */
package app.formats

import ek.MeasurementCache

object FormatCodecs {
    fun forFormat(format: MeasurementCache) = ServiceRegistry.services.mapNotNull { it.codecFor(format) }
}
