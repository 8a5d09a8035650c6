/*
 * Sealed hierarchy of upscale states whose error case carries no details.
 */
package app.enhance.selectfeature

sealed class UpscaleState {

    /**
     * As a data object, every error reference is equal.
     */
    data object UpscaleError: UpscaleState()

}
