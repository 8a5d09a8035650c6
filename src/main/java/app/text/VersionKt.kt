package app.text

fun versionToDouble(version: String): Double {
    val parts = version.split(".")
    // Everything after the first dot is joined into the fractional part
    val versionString = parts[0] + "." + parts.subList(1, parts.size).joinToString("")
    // Example: "1.2.3" becomes "1.23", so 1.23; non-numeric parts throw NumberFormatException.
    return versionString.toDouble()
}
