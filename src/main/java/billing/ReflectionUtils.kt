package billing

import android.content.Context
import crash.guard.CrashGuard
import java.lang.reflect.Method

/**
 * Utils related to reflection.
 */
object ReflectionUtils {
    /**
     * Returns a class object by name, but returns null rather than raising an exception
     * when the class is not found.
     */
    @JvmStatic
    fun classForName(className: String): Class<*>? {
        // When CrashGuard.expect reports true, every method here returns null at once.
        if (CrashGuard.expect(ReflectionUtils::class.java)) return null
        try {
            // Class.forName uses the loader of this class. loadClass2 uses the context's loader
            // instead.
            return Class.forName(className)
        } catch (e: ClassNotFoundException) {
            return null
        } catch (e: Throwable) {
            CrashGuard.report(e, ReflectionUtils::class.java)
        }
        return null
    }

    /**
     * Get a class, using the application's class loader.
     *
     * @param context A context to retrieve the classloader from.
     * @param className Class name.
     * @return The class or `null` if the class can't be loaded.
     */
    @JvmStatic
    fun loadClass2(context: Context, className: String): Class<*>? {
        if (CrashGuard.expect(ReflectionUtils::class.java)) return null
        try {
            return context.classLoader.loadClass(className)
        } catch (e: ClassNotFoundException) {
            return null
        } catch (e: Throwable) {
            CrashGuard.report(e, ReflectionUtils::class.java)
        }
        return null
    }

    /**
     * Find a method of an object but returns null rather than raising an exception when the method is
     * not found.
     *
     * @param clazz Class to find method from, must not be null.
     * @param methodName Method name.
     * @param args Parameter types of the method.
     * @return The found method, or `null` if the method is not found.
     */
    @JvmStatic
    fun findDeclaredMethod(
        clazz: Class<*>, methodName: String, vararg args: Class<*>
    ): Method? {
        if (CrashGuard.expect(ReflectionUtils::class.java)) return null
        try {
            // This finds methods of any visibility declared on clazz itself, but not inherited
            // ones.
            return clazz.getDeclaredMethod(methodName, *args)
        } catch (e: NoSuchMethodException) {
            return null
        } catch (e: Throwable) {
            CrashGuard.report(e, ReflectionUtils::class.java)
        }
        return null
    }

    /**
     * Find a method of an object but returns null rather than raising an exception when the method is
     * not found.
     *
     * @param clazz Class to find method from, must not be null.
     * @param methodName Method name.
     * @param args Parameter types of the method.
     * @return The found method, or `null` if the method is not found.
     */
    @JvmStatic
    fun findMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>): Method? {
        if (CrashGuard.expect(ReflectionUtils::class.java)) return null
        try {
            // This finds public methods only, including inherited ones.
            return clazz.getMethod(methodName, *args)
        } catch (e: NoSuchMethodException) {
            return null
        } catch (e: Throwable) {
            CrashGuard.report(e, ReflectionUtils::class.java)
        }
        return null
    }

    /**
     * Calls a method of an object but returns null rather than raising an exception when the call
     * fails.
     *
     * @param clazz Class to cast the object to, must not be null.
     * @param method The found method, must not be null.
     * @param obj The object to invoke the method on.
     * @param args Arguments of the method.
     * @return The result of the call, or `null` if the call fails.
     */
    @JvmStatic
    fun invokeMethod(clazz: Class<*>, method: Method, obj: Any?, vararg args: Any?): Any? {
        if (CrashGuard.expect(ReflectionUtils::class.java)) return null
        try {
            // A null obj is passed through unchanged, as for static methods. If obj is not an
            // instance of clazz, cast throws ClassCastException, which is reported.
            val castObj: Any? = if (obj != null) {
                clazz.cast(obj)
            } else {
                obj
            }
            // An exception thrown by the method arrives as InvocationTargetException and gives
            // null without a report. Wrong arguments throw IllegalArgumentException, which is
            // reported.
            return method.invoke(castObj, *args)
        } catch (e: ReflectiveOperationException) {
            return null
        } catch (e: Throwable) {
            CrashGuard.report(e, ReflectionUtils::class.java)
        }
        return null
    }
}
