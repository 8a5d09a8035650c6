/*
 * Records failures reported against an object once enable() has been called: the object goes into
 * a weak set, and the error may be analyzed and saved as a CrashShield report. isReported checks
 * whether an object has already been reported. rethrowOnMainThread posts nothing, because isDebug
 * returns false.
 */
package crash.guard

import android.os.Handler
import android.os.Looper
import com.facebook.r_2
import diagnostics.ErrorAnalyzer
import diagnostics.ErrorReport
import java.util.Collections
import java.util.WeakHashMap

object CrashGuard {
    /**
     * Weak keys let a reported object be garbage collected, and membership uses the object's
     * equals and hashCode.
     */
    @JvmField
    val reportedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())
    @JvmField
    var enabled: Boolean = false

    // Rethrowing reported errors on the main thread is switched off.
    @JvmStatic
    fun isDebug(): Boolean {
        return false
    }

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    fun report(e: Throwable?, o: Any) {
        if (!enabled) return

        reportedObjects.add(o)

        // Analysis and saving of the report run only when r_2.p() returns true, but the object is
        // recorded either way.
        if (r_2.p()) {
            ErrorAnalyzer.analyze(e)
            ErrorReport.Builder.create(e, ErrorReport.Kind.CrashShield).save()
        }
        rethrowOnMainThread(e)
    }

    @JvmStatic
    fun isReported(o: Any): Boolean {
        return reportedObjects.contains(o)
    }

    @JvmStatic
    fun rethrowOnMainThread(throwable: Throwable?) {
        if (isDebug()) Handler(Looper.getMainLooper())
            .post(object : Runnable {
                override fun run() {
                    if (isReported(this)) {
                        return
                    }
                    try {
                        if (!isReported(this)) {
                            try {
                                throw RuntimeException(throwable)
                            } catch (throwable: Throwable) {
                                report(throwable, this)
                            }
                        }
                    } catch (throwable: Throwable) {
                        report(throwable, this)
                    }
                }
            })
    }
}
