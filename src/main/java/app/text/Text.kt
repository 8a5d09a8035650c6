/*
 * String extensions that title-case each delimiter-separated word, or only the first character.
 */
package app.text

import kotlin.collections.joinToString
import kotlin.text.split

fun String.strToTitleCase(delimiter: String = " "): String = split(delimiter).joinToString(delimiter, transform = WordTitleCaser::capitalizeWord)

fun String.capitalizeFirst(): String = replaceFirstChar(Char::titlecase)
