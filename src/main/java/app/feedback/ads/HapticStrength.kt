/*
 * Sealed hierarchy of haptic strengths whose single declared case is Hard.
 */
package app.feedback.ads

sealed class HapticStrength {
  data object Hard : HapticStrength()
}
