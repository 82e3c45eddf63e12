/*
 * Runs the login screen: with a stored access token it goes on to the main screen, otherwise it
 * shows the login form and offers password login, Google sign-in and registration. Field edits
 * flow through CredentialsChangedHandler into the view model, whose form state enables the login
 * button through LoginButtonObserver. LoginClickListener routes clicks to Google sign-in, the
 * registration form or loginUser, which posts the credentials with Volley. The Google result comes
 * back in onActivityResult and its ID token is posted to the server. Views are fetched through
 * findCachedView, which keeps each one per id.
 */
package com.example.dateboss.ui.login;

import app.config.ApiConfig;
import app.gender.GenderCodes;
import app.login.listeners.GoogleLoginResponseListener;
import app.login.listeners.LoginButtonClickListener;
import app.login.listeners.LoginErrorDisplayListener;
import app.login.listeners.LoginRetryErrorListener;
import app.login.listeners.LoginViewModel;
import app.login.listeners.NoOpEventListener;
import app.login.listeners.TextChangeWatcher;
import app.login.listeners.WrongCredentialsListener;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.filipinocouple.dateboss.R;
import com.zenvitor.dateboss.GeneralActivity;
import com.zenvitor.dateboss.MainActivity;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.RegisterClickListener;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static app.login.ViewIds.*;

public final class LoginActivity extends GeneralActivity {
    
    /**
     * Set in onCreate from a ViewModelProvider, so the same instance survives configuration
     * changes; CredentialsChangedHandler reads it and throws if it is still unset.
     */
    public LoginViewModel loginViewModel;
    /**
     * Update ui of activity for registration mode.
     */
    public static final void setRegistrationFormVisible(LoginActivity activity, boolean isVisible) {
        // The failure message is hidden in both directions, so an old login error does not linger
        // after switching forms.
        activity.findCachedView(login_fail_txt).setVisibility(GONE);
        int setVisibleMode;
        if(isVisible) {
            setVisibleMode = VISIBLE;
        }
        else {
            setVisibleMode = GONE;
        }
        activity.findCachedView(register_age).setVisibility(setVisibleMode);
        activity.findCachedView(input_age).setVisibility(setVisibleMode);
        activity.findCachedView(register_genre).setVisibility(setVisibleMode);
        activity.findCachedView(input_genre).setVisibility(setVisibleMode);
        activity.findCachedView(register_wanted_genre).setVisibility(setVisibleMode);
        activity.findCachedView(input_wanted_genre).setVisibility(setVisibleMode);
        activity.findCachedView(input_first_name).setVisibility(setVisibleMode);
        activity.findCachedView(finish_registration).setVisibility(setVisibleMode);
        activity.findCachedView(back_to_login).setVisibility(setVisibleMode);
        
        // Spinners and click handlers are set up only when showing: RegisterClickListener kind 0
        // goes on finish_registration and kind 1 on back_to_login.
        if (isVisible) {
            activity.setupRegistrationSpinners();
            activity.<Button>findCachedView(finish_registration).
                    setOnClickListener(new RegisterClickListener(0, activity));
            activity.<Button>findCachedView(back_to_login).
                    setOnClickListener(new RegisterClickListener(1, activity));
        }
        // Login controls take the opposite visibility of the registration fields, so one form
        // shows at a time; username and password fields are not touched here.
        setVisibleMode = isVisible ? GONE : VISIBLE;
        activity.findCachedView(login).setVisibility(setVisibleMode);
        activity.findCachedView(forgotpassword).setVisibility(setVisibleMode);
        activity.findCachedView(google_sign).setVisibility(setVisibleMode);
        activity.findCachedView(create_new_account).setVisibility(setVisibleMode);
    }
    
    /**
     * Switch the activity to the registration form.
     */
    public static final void showRegistrationForm(LoginActivity activity) {
        // Unlike setRegistrationFormVisible, this also hides username and password, leaves
        // input_first_name and back_to_login as they are, and puts a LoginButtonClickListener
        // rather than a RegisterClickListener on finish_registration.
        activity.setupRegistrationSpinners();
        activity.findCachedView(username).setVisibility(GONE);
        activity.findCachedView(password).setVisibility(GONE);
        activity.findCachedView(login).setVisibility(GONE);
        activity.findCachedView(forgotpassword).setVisibility(GONE);
        activity.findCachedView(google_sign).setVisibility(GONE);
        activity.findCachedView(create_new_account).setVisibility(GONE);
        activity.findCachedView(register_age).setVisibility(VISIBLE);
        activity.findCachedView(input_age).setVisibility(VISIBLE);
        activity.findCachedView(register_genre).setVisibility(VISIBLE);
        activity.findCachedView(input_genre).setVisibility(VISIBLE);
        activity.findCachedView(register_wanted_genre).setVisibility(VISIBLE);
        activity.findCachedView(input_wanted_genre).setVisibility(VISIBLE);
        activity.findCachedView(finish_registration).setVisibility(VISIBLE);
        activity.<Button>findCachedView(finish_registration).
                setOnClickListener(new LoginButtonClickListener(activity));
    }
    
    public static final void loginUser(LoginActivity activity) {
        // Reads both fields, shows the progress bar and posts a JSON body with "username" and
        // "password" to the login URL. The response goes to WrongCredentialsListener along with
        // the "user" preferences, and failures go to LoginRetryErrorListener.
        SharedPreferences sharedPreff = activity.getApplication().
                getSharedPreferences("user", android.content.Context.MODE_PRIVATE);
        Map<String, String> paramsValues = new HashMap<>();
        EditText usernameEditText = (EditText) activity.findCachedView(username);
        assert usernameEditText != null;
        paramsValues.put("username", usernameEditText.getText().toString());
        EditText passwordEditText = (EditText) activity.findCachedView(password);
        assert passwordEditText != null;
        paramsValues.put("password", passwordEditText.getText().toString());
        ProgressBar progressBar = (ProgressBar)activity.findCachedView(loading);
        assert progressBar != null;
        progressBar.setVisibility(VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiConfig.loginUrl,
                new JSONObject(paramsValues),
                new WrongCredentialsListener<JSONObject>(activity, sharedPreff),
                new LoginRetryErrorListener(activity)
        );
        // Each call builds a request queue from the activity and enqueues the request; the method
        // returns at once and the outcome arrives only through the listeners.
        Volley.newRequestQueue(activity).add(request);
    }
    
    public LoginActivity() {
    
    }
    
    public static final String TAG = "CE";
    /**
     * Tags the sign-in intent that LoginClickListener kind 0 starts, so onActivityResult can pick
     * out that result.
     */
    public final int requestCode = 100;
    
    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }
    
    /**
     * Fills the gender spinner with every key of GenderCodes.genderCodes and the wanted-gender
     * spinner with the same keys minus "Ladyboy", then preselects "Woman" in the latter.
     */
    public final void setupRegistrationSpinners() {
        ArrayList<String> genderKeys =
                GenderCodes.keyList(GenderCodes.genderCodes);
        ArrayAdapter<String> adapterGenders =
                new ArrayAdapter<>(LoginActivity.this,
                        R.layout.spinner_item, genderKeys);
        // Removal happens on a copy, so the shared GenderCodes map keeps all its keys.
        HashMap<String, Integer> wannaSeeGenders =
                new HashMap<>(GenderCodes.genderCodes);
        wannaSeeGenders.remove("Ladyboy");
        ArrayList<String> wannaSeeGenderKeys = GenderCodes.keyList(wannaSeeGenders);
        ArrayAdapter<String> adapterWannaSeeGenders =
                new ArrayAdapter<>(LoginActivity.this, R.layout.spinner_item,
                        wannaSeeGenderKeys);
        ((Spinner)findCachedView(input_genre)).setAdapter(adapterGenders);
        ((Spinner)findCachedView(input_wanted_genre)).setAdapter(adapterWannaSeeGenders);
        int defaultGender = adapterWannaSeeGenders.getPosition("Woman");
        ((Spinner)findCachedView(input_wanted_genre)).setSelection(defaultGender);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // The task holds the account only when the result check passes and an account is
            // present. Otherwise it holds an exception built from the result.
            Task<GoogleSignInAccount> signedInAccount = GoogleSignIn.getSignedInAccountFromIntent(data);
            // The spinner shows before the result is read; below, it is hidden again only when the
            // sign-in activity did not return RESULT_OK.
            findCachedView(loading).setVisibility(VISIBLE);
            try {
                // getResult throws ApiException when sign-in failed; that case is only logged and
                // no request is sent.
                GoogleSignInAccount account =
                        signedInAccount.getResult(ApiException.class);
                SharedPreferences sharedPreff = getApplication().
                        getSharedPreferences("user", android.content.Context.MODE_PRIVATE);
                String idToken = account == null ? null : account.getIdToken();
                // The ID token, requested in onCreate through requestIdToken, is posted as a
                // "token" field to the Google login URL. Replies go to GoogleLoginResponseListener
                // with the "user" preferences, and errors to LoginErrorDisplayListener.
                Map<String, String> params = new HashMap<>();
                params.put("token", String.valueOf(idToken));
                JsonObjectRequest jsonRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        ApiConfig.googleLoginUrl,
                        new JSONObject(params),
                        new GoogleLoginResponseListener<JSONObject>(this, sharedPreff),
                        new LoginErrorDisplayListener(this)
                        
                );
                Volley.newRequestQueue(this).add(jsonRequest);
            }
            catch (ApiException e){
                Log.w(TAG,"handleSignInResult:error", e);
            }
            if (resultCode != Activity.RESULT_OK) {
                findCachedView(loading).setVisibility(GONE);
            }
        }
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // default sign-in options that also request an ID token for the web client id
        String webClientId = getString(R.string.default_web_client_id);
        mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();
        // Kept in a field because LoginClickListener kind 0 reads it to build the sign-in intent.
        mGoogleSignInClient = GoogleSignIn.getClient(this, mGoogleSignInOptions);
        ActionBar supportActionBar = getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.hide();
        super.onCreate(savedInstanceState);
        GeneralActivity generalActivity = this;
        
        // check if already logged in via shared prefs file
        SharedPreferences sharedPreff = generalActivity.getApplication().
                getSharedPreferences("user", android.content.Context.MODE_PRIVATE);
        // Only the presence of access_token counts; its value is not checked here.
        String loggedIn = sharedPreff.getString("access_token", null);
        
        if(loggedIn != null) {
            Intent mainActivityIntent = new Intent(generalActivity, MainActivity.class);
            startActivity(mainActivityIntent);
            finish();
        }
        
        // display login form
        generalActivity.setContentView(R.layout.activity_login);
        ((SignInButton)findCachedView(google_sign)).
                setOnClickListener(new LoginClickListener(0, this));
        // The link HTML wraps ApiConfig.forgotPasswordUrl; the two-argument fromHtml exists from
        // API 24 (N), so older versions use the one-argument form.
        TextView forgotPasswordTextView = findViewById(R.id.forgotpassword);
        String forgotPass = "<a href=\"";
        forgotPass += ApiConfig.forgotPasswordUrl;
        forgotPass += "\">Forgot Password?</a>";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            forgotPasswordTextView.setText(Html.fromHtml(forgotPass, 0));
        else {
            forgotPasswordTextView.setText(Html.fromHtml(forgotPass));
        }
        // LinkMovementMethod makes the anchor respond to taps; without it the link would show but
        // do nothing.
        forgotPasswordTextView.setMovementMethod(LinkMovementMethod.getInstance());
        ((Button)findViewById(R.id.create_new_account)).
                setOnClickListener(new LoginClickListener(1, this));
        final EditText usernameEditText = findViewById(R.id.username);
        final EditText passwordEditText = findViewById(R.id.password);
        final Button loginButton = findViewById(R.id.login);
        final ProgressBar loadingProgressBar = findViewById(R.id.loading);
        LoginViewModel loginViewModel = (LoginViewModel) new ViewModelProvider(this).
                get(LoginViewModel.class);
        assert loginViewModel != null;
        this.loginViewModel = loginViewModel;
        // Login button enablement follows the view model's form state, and the observer is bound
        // to this activity's lifecycle.
        loginViewModel.formState
                .observe(this, new LoginButtonObserver<>(loginButton));
        // Each field gets its own handler, and each handler reads both fields, so validation
        // always sees the full pair.
        usernameEditText.addTextChangedListener(new TextChangeWatcher(
                new CredentialsChangedHandler(0, this, usernameEditText, passwordEditText)));
        passwordEditText.addTextChangedListener(new TextChangeWatcher((
                new CredentialsChangedHandler(1, this, usernameEditText, passwordEditText))));
        // LoginClickListener kinds: 0 on the Google button starts sign-in, 1 on create_new_account
        // opens the registration form, and 2 here calls loginUser.
        loginButton.setOnClickListener(new LoginClickListener(2, this));
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Ads are initialized and the bottom banner reloaded on every resume, not only at
        // creation; NoOpEventListener takes the init callback.
        MobileAds.initialize(this, NoOpEventListener.INSTANCE);
        AdRequest adRequest = new AdRequest.Builder().build();
        ((AdView)findCachedView(bottom_ad)).loadAd(adRequest);
    }
    
    public GoogleSignInClient mGoogleSignInClient;
    public GoogleSignInOptions mGoogleSignInOptions;
    
    /**
     * Memoizes findViewById per id in viewCache, which is created on first use. A null result is
     * stored but reads back as a miss, so that id is looked up again on the next call. Entries are
     * never cleared.
     */
    public View findCachedView(int key) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(key);
        if (view == null) {
            view = this.findViewById(key);
            viewCache.put(key, view);
        }
        return view;
    }
    
    /**
     * Raw map from boxed view id to View; it stays null until the first findCachedView call.
     */
    public HashMap viewCache;
    
}
