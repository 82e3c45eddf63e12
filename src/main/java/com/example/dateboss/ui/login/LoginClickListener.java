package com.example.dateboss.ui.login;

import a.l.b.b.b.a.d.a_2;
import a.l.b.b.b.a.d.h_2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import h.l.c.g_2;

/**
 * One listener for three buttons, chosen by kind. 0 starts Google sign-in, 1 shows the
 * registration form and 2 logs in with the entered credentials. activity must be a LoginActivity.
 */
public final class LoginClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        switch(kind) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.activity;
                a_2 signInClient = loginActivity.mGoogleSignInClient;
                if (signInClient == null) {
                    g_2.f("mGoogleSignInClient");
                    throw null;
                }
                // same as mGoogleSignInClient.signInIntent
                Context context = signInClient.a_5;
                Intent signInIntent;
                // All three branches build the intent from the client's options; they differ only
                // in the action set on it.
                switch (h_2.a_5[signInClient.b() - 1]) {
                    case 1:
                        {
                            GoogleSignInOptions options = (GoogleSignInOptions) signInClient.c;
                            a.l.b.b.b.a.d.c.g_2.a_5.a("getFallbackSignInIntent()");
                            signInIntent = a.l.b.b.b.a.d.c.g_2.b(context, options);
                            signInIntent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                            break;
                        }
                    case 2:
                        signInIntent = a.l.b.b.b.a.d.c.g_2.b(context,
                                (GoogleSignInOptions) signInClient.c);
                        break;
                    default:
                        {
                            GoogleSignInOptions options = (GoogleSignInOptions) signInClient.c;
                            a.l.b.b.b.a.d.c.g_2.a_5.a("getNoImplementationSignInIntent()");
                            signInIntent = a.l.b.b.b.a.d.c.g_2.b(context, options);
                            signInIntent.setAction("com.google.android.gms.auth.NO_IMPL");
                            break;
                        }
                }
                g_2.b(signInIntent,
                        "mGoogleSignInClient.signInIntent");
                // Uses the activity's requestCode so that LoginActivity.onActivityResult handles
                // the result.
                loginActivity.startActivityForResult(signInIntent, loginActivity.requestCode);
                break;
            case 1:
                LoginActivity.setRegistrationFormVisible((LoginActivity) this.activity, true);
                break;
            case 2:
                LoginActivity.loginUser((LoginActivity) this.activity);
                break;
            default:
                // Any other kind throws NullPointerException.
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
