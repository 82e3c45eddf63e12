/*
 * Enables the login button when the observed form state reports valid data and disables it
 * otherwise; a null state leaves the button unchanged.
 */
package com.example.dateboss.ui.login;

import app.login.listeners.LoginFormState;

import android.widget.Button;

import androidx.lifecycle.Observer;

/**
 * Model change required for button display on the LoginActivity.
 */
public final class LoginButtonObserver<T> implements Observer<T> {
	
	@Override
	public void onChanged(T o) {
		LoginFormState loginFormState = (LoginFormState) o;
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
