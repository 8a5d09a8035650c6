/*
 * Turns a dotted version string into one Double so that versions compare as numbers; for example,
 * "3.7" gives 3.7.
 */
package app.text

fun String.parseVersion(): Double {
    val parts = split(".")
    // Everything after the first dot is joined into the fractional part
    val versionString = parts[0] + "." + parts.subList(1, parts.size).joinToString("")
    // Example: "1.2.3" becomes "1.23", so 1.23; non-numeric parts throw NumberFormatException.
    return versionString.toDouble()
}
