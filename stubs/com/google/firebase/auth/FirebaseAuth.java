// Stand-in for firebase-auth's FirebaseAuth (firebase-auth is not served here): keeps the
// signed-in user in memory for the app's process. Anonymous sign-in makes a user with a fresh
// uid; the stand-in sign-in screen of AuthUI signs in by e-mail, the same e-mail giving the same
// user again.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private static final Map<String, FirebaseUser> usersByEmail = new HashMap<>();
    private static FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** The signed-in user, or null when signed out. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Keeps an anonymous user already signed in; otherwise signs in a new anonymous user. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null || currentUser.getEmail() != null) {
            currentUser = new FirebaseUser(null);
        }
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Stand-in only: used by com.firebase.ui.auth.SignInStandInActivity for an e-mail sign-in. */
    public synchronized FirebaseUser signInWithEmail(String email) {
        FirebaseUser user = usersByEmail.get(email);
        if (user == null) {
            user = new FirebaseUser(email);
            usersByEmail.put(email, user);
        }
        currentUser = user;
        return user;
    }
}
