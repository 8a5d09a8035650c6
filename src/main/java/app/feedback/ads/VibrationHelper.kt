/*
 * Builds a Haptics object suited to the OS level. From API 31, it plays a predefined effect on the
 * default vibrator from VibratorManager. Older levels get a 25 ms one-shot pulse. Each returned
 * object looks up its vibrator once, when it is created.
 */
package app.feedback.ads

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

class VibrationHelper(val context: Context) {
  fun createVibrator(): Haptics {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      object : Haptics {
        val vibrator = (context.getSystemService(
          Context.VIBRATOR_MANAGER_SERVICE
        ) as VibratorManager).defaultVibrator

        override fun vibrate() {
          // Devices with amplitude control play a tick, and the rest fall back to a click.
          val effectId = if (vibrator.hasAmplitudeControl()) {
            VibrationEffect.EFFECT_TICK
          } else {
            VibrationEffect.EFFECT_CLICK
          }

          vibrator.vibrate(VibrationEffect.createPredefined(effectId))
        }
      }
    } else {
      object : Haptics {
        @Suppress("DEPRECATION")
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        @Suppress("DEPRECATION")
        override fun vibrate() {
          // Amplitude 1 is the lowest nonzero step in the 1 to 255 range.
          val amplitude = 1
          vibrator.vibrate(VibrationEffect.createOneShot(25, amplitude))
        }
      }
    }
  }
}
