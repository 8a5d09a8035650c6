/*
 * Builds a support text block with the app version, device and Android release, default locale and
 * the given UID, ending in a blank line.
 */
package app.feedback.ads

import android.os.Build
import app.text.capitalizeFirst
import java.util.Locale

class DeviceInfoFormatter() {
    fun formatDeviceInfo(uid: String): String {
        val manufacturer =
            Build.MANUFACTURER
        val model = Build.MODEL + " Android " + Build.VERSION.RELEASE + " "
        // Prepends the manufacturer only when the model doesn't already begin with it, so a model
        // Acme X1 isn't shown as Acme Acme X1.
        val device = if (!model.startsWith(manufacturer))
            "$manufacturer $model"
        else
            model
        return "App version: 3.7 (121)\nDevice: $device " +
                "${Locale.getDefault().displayLanguage.capitalizeFirst()} (${Locale.getDefault().displayCountry})" +
                "\nUID: $uid\n\n"
    }
}
