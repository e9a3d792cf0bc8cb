package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's AuthResult (no registry serves the library): the result of a
 * successful sign-in.
 */
public interface AuthResult {

    FirebaseUser getUser();
}
