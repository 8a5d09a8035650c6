/*
 * Turns Firebase auth-state changes into a callback that gets only non-null users; the listener is
 * never removed.
 */
package ads

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

/** Runs onAvailable with the signed-in user now, if there is one, and after each later sign-in. */
fun FirebaseAuth.whenUserAvailable(onAvailable: (FirebaseUser) -> Unit) {
    addAuthStateListener { auth -> auth.currentUser?.let(onAvailable) }
}
