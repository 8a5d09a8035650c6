package analytics2

import com.amplitude.android.Amplitude

object DataStore2 {
    /**
     * Sends the properties to Amplitude in one identify call.
     */
    fun setUserProperties(amplitude: Amplitude, properties: Map<String, Any?>) {
        amplitude.identify(properties)
    }
}
