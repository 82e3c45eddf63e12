/*
 * Sends the registration-completion form when clicked. It reads age, own gender and wanted gender
 * from the activity's views and adds the future_access_token saved in the "user" preferences. It
 * then shows the loading spinner and posts everything as a JSON body to
 * ApiConfig.finishRegistrationUrl through a new Volley queue. A reply goes to LoginSuccessListener
 * and a network error to LoginNullErrorListener, and both hide the spinner again.
 */
package app.login.listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.dateboss.ui.login.LoginActivity;

import app.config.ApiConfig;
import app.login.ViewIds;
import app.gender.GenderCodes;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class LoginButtonClickListener implements View.OnClickListener {

    public LoginButtonClickListener(LoginActivity activity){
        this.activity = activity;
    }

    public final LoginActivity activity;

    // Posts the profile fields together with the pending access token.
    @Override
    public final void onClick(View it) {
        HashMap<Object, Object> parameters = new HashMap<Object, Object>();
        // Mode 0 is Context.MODE_PRIVATE; "user" is the same file that the login response
        // listeners write tokens into.
        SharedPreferences sharedPreferences = activity.getApplication().getSharedPreferences("user", 0);
        ((Map)parameters).put("age", ((EditText)activity.findCachedView(ViewIds.input_age)).getText().toString());
        Spinner input_genre = (Spinner)activity.findCachedView(ViewIds.input_genre);
        Intrinsics.checkExpressionValueIsNotNull(input_genre, "input_genre");
        ((Map)parameters).put("sex", GenderCodes.codeOf(input_genre.getSelectedItem().toString()));
        Spinner input_wanted_genre = (Spinner)activity.findCachedView(ViewIds.input_wanted_genre);
        Intrinsics.checkExpressionValueIsNotNull(input_wanted_genre, "input_wanted_genre");
        ((Map)parameters).put("wanted_sex", GenderCodes.codeOf(input_wanted_genre.getSelectedItem().toString()));
        ((Map)parameters).put("access_token", sharedPreferences.getString("future_access_token", null));
        ProgressBar loading = (ProgressBar)activity.findCachedView(ViewIds.loading);
        Intrinsics.checkExpressionValueIsNotNull(loading, "loading");
        // The spinner is shown before the request is queued and is hidden only by the listeners
        // built below.
        loading.setVisibility(View.VISIBLE);
        // Another handle to the same "user" file, given to LoginSuccessListener, which moves
        // future_access_token to access_token in it.
        SharedPreferences sharedPreferences2 = activity.getApplication().getSharedPreferences("user", 0);
        String uri = ApiConfig.finishRegistrationUrl;
        JSONObject jsonObject = new JSONObject((Map)parameters);
        LoginSuccessListener<JSONObject> successListener = new LoginSuccessListener<JSONObject>(activity, sharedPreferences2);
        LoginNullErrorListener listener = new LoginNullErrorListener(activity);
        // A Volley POST with the parameter map as its JSON body.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, uri, jsonObject, successListener, listener);
        // A new request queue is created on each click rather than reused.
        Volley.newRequestQueue(activity).add(jsonRequest);
    }
}
