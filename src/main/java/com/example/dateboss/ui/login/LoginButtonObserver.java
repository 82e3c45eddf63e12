package com.example.dateboss.ui.login;

import app.login.listeners.LoginFormState;

import android.widget.Button;

import g.p.q;

/**
 * Model change required for button display on the LoginActivity.
 */
public final class LoginButtonObserver<T> implements q {
	
	@Override
	public void a(Object o) {
		LoginFormState loginFormState = (LoginFormState) o;
		// A null state is ignored, leaving the button's enabled state unchanged.
		if (loginFormState != null) {
			assert this.button != null;
			this.button.setEnabled(loginFormState.isDataValid);
		}
	}
	public final Button button;
	
	public LoginButtonObserver(Button button) {
		this.button = button;
	}
}
