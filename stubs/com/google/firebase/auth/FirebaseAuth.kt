// Stand-in for com.google.firebase:firebase-auth (FirebaseAuth, FirebaseUser, AuthResult,
// GetTokenResult), which Maven Central does not serve. Only the members the app calls:
// anonymous sign-in gives a user with a random uid, and that user gives an ID token. Its tasks
// have already succeeded and run their listeners at once (CompletedTask), so a caller that waits
// off the main thread needs no main looper to be running.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.CompletedTask
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor() {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    /** Null until someone signs in; kept for the life of the process. */
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** As in Firebase, an anonymous user already signed in is returned instead of a new one. */
    fun signInAnonymously(): Task<AuthResult> {
        val user = synchronized(this) {
            currentUser ?: FirebaseUser(UUID.randomUUID().toString()).also { currentUser = it }
        }
        // Listeners run on the calling thread here, unlike Firebase, which calls them on the main
        // thread.
        listeners.forEach { it.onAuthStateChanged(this) }
        return CompletedTask(AuthResult(user))
    }

    /** As in Firebase, the listener hears the current state at once, then every sign-in. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners.add(listener)
        listener.onAuthStateChanged(this)
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

class AuthResult(val user: FirebaseUser?)

class FirebaseUser(val uid: String) {
    /** The token names the user; a forced refresh issues a new one. */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = synchronized(this) {
        // The token is a plain string, not the signed JWT that Firebase issues, so it passes no
        // signature check.
        if (forceRefresh || token == null) token = "anonymous.$uid.${System.currentTimeMillis()}"
        CompletedTask(GetTokenResult(token))
    }

    private var token: String? = null
}

class GetTokenResult(val token: String?)
