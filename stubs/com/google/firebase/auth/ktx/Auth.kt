// Stand-in for `Firebase.auth` of com.google.firebase:firebase-auth-ktx, which Maven Central does
// not serve; it returns the FirebaseAuth stand-in beside it.
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
