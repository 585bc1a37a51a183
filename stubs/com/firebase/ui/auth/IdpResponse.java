// Stand-in for FirebaseUI's IdpResponse (firebase-ui-auth needs firebase-auth, which is not served
// here): read from the result of SignInStandInActivity; null when the sign-in was cancelled. The
// stand-in screen never fails, so there is no error.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    static final String EXTRA_IDP_RESPONSE = "com.firebase.ui.auth.extra_idp_response";

    IdpResponse() {
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !resultIntent.hasExtra(EXTRA_IDP_RESPONSE)) {
            return null;
        }
        return new IdpResponse();
    }

    public FirebaseUiException getError() {
        return null;
    }
}
