/*
 * Reports whether purchases run against the store's sandbox or its production environment, judged
 * only by the app's debuggable flag.
 */
package analytics2

import android.content.Context
import android.content.pm.ApplicationInfo
import org.koin.java.KoinJavaComponent

object StoreEnvironment {
    /**
     * "Sandbox" for a debuggable build, whose purchases go to the store's test environment, else
     * "Production".
     */
    fun current(): String {
        // Needs a Context registered in Koin.
        val context = KoinJavaComponent.get<Context>(Context::class.java)
        val debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        return if (debuggable) "Sandbox" else "Production"
    }
}
