/*
 * Handles the login screen's clicks, with the action chosen at construction: 0 starts Google
 * sign-in tagged with the activity's requestCode, 1 shows the registration form, and 2 submits the
 * username and password.
 */
package com.example.dateboss.ui.login;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import kotlin.jvm.internal.Intrinsics;

public final class LoginClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        switch(kind) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.activity;
                GoogleSignInClient signInClient = loginActivity.mGoogleSignInClient;
                // onCreate sets mGoogleSignInClient first thing, so this throw fires only if a
                // click arrives before that.
                if (signInClient == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mGoogleSignInClient");
                    throw null;
                }
                Intent signInIntent = signInClient.getSignInIntent();
                Intrinsics.checkExpressionValueIsNotNull(signInIntent,
                        "mGoogleSignInClient.signInIntent");
                loginActivity.startActivityForResult(signInIntent, loginActivity.requestCode);
                break;
            case 1:
                LoginActivity.setRegistrationFormVisible((LoginActivity) this.activity, true);
                break;
            case 2:
                LoginActivity.loginUser((LoginActivity) this.activity);
                break;
            default:
                // Only kinds 0 to 2 are handled; any other kind throws when clicked, not when
                // constructed.
                throw null;
        }
    }
    
    public LoginClickListener(int kind, Object activity) {
        super();
        this.kind = kind;
        this.activity = activity;
    }
    
    public final Object activity;
    public final int kind;
}
