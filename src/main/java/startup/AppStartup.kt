/*
 * A no-op: init ignores both the context and the flag, and @JvmStatic makes it static for Java.
 */
package startup

import android.content.Context

/**
 * Hook that MainApplication calls right after Koin starts; the SDKs start afterwards through
 * SdkInitializer, so nothing hangs on it yet.
 */
object AppStartup {
    @JvmStatic
    fun init(context: Context, enabled: Boolean) = Unit
}
