// Stand-in for FirebaseUI's AuthUI (firebase-ui-auth needs firebase-auth, which is not served
// here): the sign-in intent opens SignInStandInActivity, a plain e-mail sign-in screen that signs
// in through the FirebaseAuth stand-in. Providers and the terms/privacy links are accepted and not
// shown; the theme is applied to the screen.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

public class AuthUI {

    private static final AuthUI instance = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {

        private IdpConfig() {
        }

        public static final class EmailBuilder {

            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    public static class SignInIntentBuilder {

        private int theme;

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Intent build() {
            return new Intent(SignInStandInActivity.ACTION_SIGN_IN)
                    .putExtra(SignInStandInActivity.EXTRA_THEME, theme);
        }
    }
}
