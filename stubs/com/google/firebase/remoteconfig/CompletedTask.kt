// Part of the firebase-config stand-in (see FirebaseRemoteConfig.kt), also used by the firebase-auth
// one: a Task that has already succeeded. Listeners run at once on the calling thread (with an
// executor, on that executor), so a caller waiting off the main thread needs no main looper to be running.
package com.google.firebase.remoteconfig

import android.app.Activity
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.Executor

internal class CompletedTask<T>(private val value: T) : Task<T>() {
    override fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> = apply { listener.onSuccess(value) }
    /**
     * The activity is ignored: the listener runs at once and is never removed when the activity
     * stops, unlike Play services, which drops activity-scoped listeners in onStop.
     */
    override fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<in T>): Task<T> = addOnSuccessListener(listener)
    override fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<in T>): Task<T> =
        apply { executor.execute { listener.onSuccess(value) } }
    override fun addOnFailureListener(listener: OnFailureListener): Task<T> = this
    override fun addOnFailureListener(activity: Activity, listener: OnFailureListener): Task<T> = this
    override fun addOnFailureListener(executor: Executor, listener: OnFailureListener): Task<T> = this
    override fun getException(): Exception? = null
    override fun getResult(): T = value
    override fun <X : Throwable> getResult(exceptionType: Class<X>): T = value
    override fun isCanceled(): Boolean = false
    override fun isComplete(): Boolean = true
    override fun isSuccessful(): Boolean = true
}
