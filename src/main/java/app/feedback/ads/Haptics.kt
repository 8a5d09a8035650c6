/*
 * Declares the single vibrate call that haptic implementations provide.
 */
package app.feedback.ads

/**
 * One short haptic pulse; VibrationHelper picks the implementation for the API level.
 */
interface Haptics {
    fun vibrate()
}
