// Stand-in for FirebaseUI's FirebaseUiException (firebase-ui-auth needs firebase-auth, which is
// not served here): the type of IdpResponse.getError(), which the stand-in never fills.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {

    private FirebaseUiException() {
    }
}
