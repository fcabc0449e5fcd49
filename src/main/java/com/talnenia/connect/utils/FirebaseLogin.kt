/*
 * Signs the app into Firebase Authentication anonymously when no user is signed in, keeping the
 * FirebaseAuth instance in an object-level field.
 */
package com.talnenia.connect.utils

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth

object FirebaseLogin {

    private lateinit var mAuth: FirebaseAuth

    fun makeAnonymousLogin(context: Context) {
        mAuth = FirebaseAuth.getInstance()
        // An existing session is kept, so repeat calls do not create further anonymous users.
        if (null == mAuth.currentUser)
            mAuth.signInAnonymously()
                .addOnCompleteListener(object : OnCompleteListener<AuthResult> {
                    override fun onComplete(task: Task<AuthResult>) {
                    }
                })
    }
}
