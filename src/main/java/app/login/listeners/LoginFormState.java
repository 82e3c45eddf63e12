/*
 * Immutable value holding the login form's validation result: optional email and password error
 * ids and a validity flag, compared by value in equals and hashCode. The four-argument constructor
 * takes a bit mask naming the fields to replace with defaults, so callers can pass placeholders
 * for those.
 */
package app.login.listeners;

import kotlin.jvm.internal.Intrinsics;

public final class LoginFormState {
    public final Integer emailError;
    public final Integer passwordError;
    public final boolean isDataValid;

    public LoginFormState() {
        // Mask 7 is 1|2|4 and resets all three fields, giving (null, null, false).
        this(null, null, false, 7);
    }

    // The flags 1, 2 and 4 in defaults reset the email error, the password error and the validity
    // flag.
    public LoginFormState(Integer emailError, Integer passwordError, boolean isDataValid, int defaults) {
        // Example: LoginViewModel passes (null, null, true, 3); 3 sets bits 1 and 2 but not 4, so
        // both errors become null and isDataValid stays true.
        if ((defaults & 4) != 0) {
            isDataValid = false;
        }

        this.emailError = (defaults & 1) != 0 ? null : emailError;
        this.passwordError = (defaults & 2) != 0 ? null : passwordError;
        this.isDataValid = isDataValid;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof LoginFormState) {
                LoginFormState state = (LoginFormState)other;
                // Intrinsics.areEqual compares the boxed Integers with equals and treats two nulls
                // as equal.
                if (Intrinsics.areEqual(this.emailError, state.emailError) && Intrinsics.areEqual(this.passwordError, state.passwordError) && this.isDataValid == state.isDataValid) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int emailHash = this.emailError != null ? this.emailError.hashCode() : 0;
        // Combines fields with multiplier 31, counting a null as 0 and the flag as 1 or 0; for
        // (null, null, true): 0*31+0 = 0, then 0*31+1 = 1.
        int combined = emailHash * 31 + (this.passwordError != null ? this.passwordError.hashCode() : 0);
        boolean valid = this.isDataValid;
        return combined * 31 + (valid ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LoginFormState(emailError=");
        builder.append(this.emailError);
        builder.append(", passwordError=");
        builder.append(this.passwordError);
        builder.append(", isDataValid=");
        builder.append(this.isDataValid);
        builder.append(")");
        return builder.toString();
    }
}
