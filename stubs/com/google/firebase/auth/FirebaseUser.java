// Stand-in for firebase-auth's FirebaseUser (firebase-auth is not served here): a user with a
// generated uid; an e-mail user's display name is the part of the e-mail before "@", an
// anonymous user has no e-mail and no display name. No user has a photo.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.UUID;

public class FirebaseUser {

    private final String uid = UUID.randomUUID().toString();
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        return at < 0 ? email : email.substring(0, at);
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
