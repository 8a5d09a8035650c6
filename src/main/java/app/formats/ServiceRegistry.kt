/*
 * Loads every FormatProvider implementation once, through ServiceLoader, into a fixed list.
 */
package app.formats

import java.util.ServiceLoader

object ServiceRegistry {
    val services: List<FormatProvider> =
        ServiceLoader.load(FormatProvider::class.java, FormatProvider::class.java.classLoader).toList()
}
