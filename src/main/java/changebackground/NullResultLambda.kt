/*
 * One shared function that ignores its argument and always returns null.
 */
package changebackground

object NullResultLambda : (Any?) -> Void? {
    override fun invoke(p1: Any?): Void? = null
}
