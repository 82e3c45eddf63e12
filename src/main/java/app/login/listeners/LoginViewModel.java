/*
 * Checks the login inputs on each change and publishes the result as a LoginFormState through
 * formState, a read-only view of mutableFormState. Every path sets both errors to null, so
 * isDataValid is the only signal observers receive.
 */
package app.login.listeners;

import android.util.Patterns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LoginViewModel extends ViewModel {
    public final MutableLiveData<LoginFormState> mutableFormState = new MutableLiveData<LoginFormState>();
    public final LiveData<LoginFormState> formState = (LiveData<LoginFormState>)this.mutableFormState;

    // A value containing '@' must be a valid e-mail address; any other value must not be blank.
    public final void loginDataChanged(String email, String password) {
        // setValue below must run on the main thread under LiveData's rules, so this belongs in UI
        // callbacks such as a TextChangeWatcher.
        Intrinsics.checkParameterIsNotNull(email, "email");
        Intrinsics.checkParameterIsNotNull(password, "password");
        // Example: "a@" contains '@', fails the e-mail pattern and yields an invalid state;
        // "alice" has no '@' and is not blank, so it moves on to the password check.
        if (StringsKt.indexOf((CharSequence)email, '@', 0, false) >= 0) {
            if (!Patterns.EMAIL_ADDRESS.matcher((CharSequence)email).matches()) {
                this.mutableFormState.setValue(new LoginFormState(null, null, false, 3));
                return;
            }
        }
        else if (StringsKt.isBlank((CharSequence)email)) {
            this.mutableFormState.setValue(new LoginFormState(null, null, false, 3));
            return;
        }
        // Any non-empty password makes the form valid, even one made only of spaces.
        if (password.length() > 0) {
            this.mutableFormState.setValue(new LoginFormState(null, null, true, 3));
            return;
        }
        this.mutableFormState.setValue(new LoginFormState(null, null, false, 3));
    }
}
