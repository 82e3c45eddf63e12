/*
 * Handles clicks on the LoginActivity sign-up form. Kind 1 hides the registration form. Kind 0
 * collects the email, password, age, gender codes and username from cached views into a map, shows
 * the loading bar, and POSTs the map as JSON to ApiConfig.registerUrl through a new Volley queue.
 * The reply goes to ServerResponseListener along with the "user" preferences, and errors go to
 * LoginFailureErrorListener.
 */
package unnamed;

import app.config.ApiConfig;
import app.gender.GenderCodes;
import app.login.ViewIds;
import app.login.listeners.LoginFailureErrorListener;
import app.login.listeners.ServerResponseListener;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.dateboss.ui.login.LoginActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.json.JSONObject;

public final class RegisterClickListener implements View.OnClickListener {
	/**
	 * 0 registers and 1 hides the form; any other value throws NullPointerException at the throw
	 * null.
	 */
	public final int kind;
	public final Object activity;

	public RegisterClickListener(int i, Object obj) {
		this.kind = i;
		this.activity = obj;
	}

	@Override public final void onClick(View v) {
		final int i = this.kind;
		if (i != 0) {
			if (i != 1) {
				throw null;
			}
			LoginActivity.setRegistrationFormVisible((LoginActivity) this.activity, false);
			return;
		}

		final HashMap signUp = new HashMap<String, Object>();
		// Field values are sent as raw strings, age included, under the key names the server
		// receives.
		signUp.put("email", ((EditText)((LoginActivity )this.activity).findCachedView(ViewIds.username)).getText().toString());
		signUp.put("register_password", ((EditText)((LoginActivity )this.activity).findCachedView(ViewIds.password)).getText().toString());
		signUp.put("age", ((EditText)((LoginActivity )this.activity).findCachedView(ViewIds.input_age)).getText().toString());
		Spinner spinner = (Spinner)((LoginActivity )this.activity).findCachedView(ViewIds.input_genre);
		// Throws, naming the view in the message, if findCachedView returned null, before
		// getSelectedItem is called on it.
		Intrinsics.checkExpressionValueIsNotNull(spinner, "input_genre");
		// The spinner's displayed label is turned into a code by GenderCodes.codeOf.
		signUp.put("sex", GenderCodes.codeOf(spinner.getSelectedItem().toString()));
		Spinner spinner1 = (Spinner)((LoginActivity )this.activity).findCachedView(ViewIds.input_wanted_genre);
		Intrinsics.checkExpressionValueIsNotNull(spinner1, "input_wanted_genre");
		signUp.put("wanted_sex", GenderCodes.codeOf(spinner1.getSelectedItem().toString()));
		signUp.put("username", ((EditText)((LoginActivity )this.activity).findCachedView(ViewIds.input_first_name)).getText().toString());
		// A fixed value sent with every registration.
		signUp.put("register_user_agent", "Android Device");
		final LoginActivity loginActivity = (LoginActivity) this.activity;
		final ProgressBar progressBar = (ProgressBar)loginActivity.findCachedView(ViewIds.loading);
		Intrinsics.checkExpressionValueIsNotNull(progressBar, "loading");
		// Shown before the request is queued; nothing in this method hides it again.
		progressBar.setVisibility(View.VISIBLE);
		// Mode 0 is Context.MODE_PRIVATE; these preferences are handed to the response listener.
		SharedPreferences sharedPreferences = loginActivity.getApplication().getSharedPreferences("user", 0);
		final String url = ApiConfig.registerUrl;
		final JSONObject body = new JSONObject(signUp);
		final ServerResponseListener responseListener = new ServerResponseListener<>(loginActivity, sharedPreferences);
		final LoginFailureErrorListener errorListener = new LoginFailureErrorListener(loginActivity);
		final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, responseListener, errorListener);
		// Volley.newRequestQueue creates and starts a new queue on every click.
		Volley.newRequestQueue(loginActivity).add(request);
	}


}
