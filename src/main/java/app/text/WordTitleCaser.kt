/*
 * Lowercases a word, then title-cases its first character, so "hELLO" becomes "Hello".
 */
package app.text

internal object WordTitleCaser {

    fun capitalizeWord(word: String): CharSequence = word.lowercase().replaceFirstChar { it.titlecaseChar() }
}
