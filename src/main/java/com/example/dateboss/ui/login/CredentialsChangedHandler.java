/*
 * Pushes the current username and password text into the login view model whenever either field's
 * text changes, so the model can recompute form validity. Kinds 0 and 1 run the same steps: check
 * the argument, fetch the activity's view model, read both fields and call loginDataChanged. Any
 * other kind throws.
 */
package com.example.dateboss.ui.login;

import app.login.listeners.LoginViewModel;

import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Credentials have changed in the UI. Keep LoginViewModel state in sync.
 */
public final class CredentialsChangedHandler extends Lambda<Unit> implements Function1<String, Unit> {
    @Override
    public final Unit invoke(String p1) {
       // Kind only records which field the handler is attached to; p1 is used only in the null
       // check, because both fields are read fresh each time.
       switch(kind) {
           case 0:
               {
                   if (p1 == null) {
                       Intrinsics.checkParameterIsNotNull(p1, "it");
                   }
               
                   LoginViewModel loginViewModel = ((LoginActivity) activity).loginViewModel;
                   // onCreate assigns loginViewModel before attaching these handlers, so this
                   // throw is reached only by a text change before that assignment.
                   if (loginViewModel == null) {
                       Intrinsics.throwUninitializedPropertyAccessException("loginViewModel");
                   }
               
                   EditText usernameInput = (EditText) this.usernameInput;
                   assert usernameInput != null;
                   String username = usernameInput.getText().toString();
                   EditText password = (EditText) this.passwordInput;
                   assert password != null;
                   String passwordStr = password.getText().toString();
                   loginViewModel.loginDataChanged(username, passwordStr);
                   return Unit.INSTANCE;
               }
           case 1:
               {
                   if (p1 == null) {
                       Intrinsics.checkParameterIsNotNull(p1, "it");
                   }
                   LoginViewModel loginViewModel = ((LoginActivity) activity).loginViewModel;
                   if (loginViewModel == null) {
                       Intrinsics.throwUninitializedPropertyAccessException("loginViewModel");
               
                   }
                   EditText usernameInput = (EditText) this.usernameInput;
                   assert usernameInput != null;
                   String username = usernameInput.getText().toString();
                   EditText password = (EditText) this.passwordInput;
                   assert password != null;
                   String passwordStr = password.getText().toString();
                   loginViewModel.loginDataChanged(username, passwordStr);
                   return Unit.INSTANCE;
               }
           default:
               throw null;
       }
    }
    /**
     * super(1) gives an arity of one argument; activity must be a LoginActivity and both inputs
     * EditText views, since invoke casts them without checks.
     */
    public CredentialsChangedHandler(int kind, Object activity, Object usernameInput, Object passwordInput) {
        super(1);
        this.kind = kind;
        this.activity = activity;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
    }
    public final Object activity;
    public final Object usernameInput;
    public final Object passwordInput;
    
    public final int kind;
}
