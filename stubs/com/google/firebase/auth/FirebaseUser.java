// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseUser): the signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {
    FirebaseUser() {
    }
}
