// Stand-in for FirebaseUI's sign-in screens (firebase-ui-auth needs firebase-auth, which is not
// served here): an e-mail field and a "Sign in" button. It signs in as the typed e-mail through the
// FirebaseAuth stand-in and returns RESULT_OK with an IdpResponse; back returns RESULT_CANCELED.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;

public class SignInStandInActivity extends Activity {

    static final String ACTION_SIGN_IN = "com.firebase.ui.auth.action.SIGN_IN";
    static final String EXTRA_THEME = "com.firebase.ui.auth.extra_theme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        final EditText emailField = new EditText(this);
        emailField.setHint("E-mail");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(emailField);
        Button signInButton = new Button(this);
        signInButton.setText("Sign in");
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailField.getText().toString().trim();
                // Only an empty entry is refused: no address format is checked and no password is
                // asked for, whereas FirebaseUI's e-mail sign-in checks the address and asks for a
                // password.
                if (email.isEmpty()) {
                    emailField.setError("Enter your e-mail");
                    return;
                }
                FirebaseAuth.getInstance().signInWithEmail(email);
                setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA_IDP_RESPONSE, email));
                finish();
            }
        });
        layout.addView(signInButton);
        setContentView(layout);
    }
}
