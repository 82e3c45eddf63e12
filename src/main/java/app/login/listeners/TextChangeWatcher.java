/*
 * Adapts a one-argument callback to TextWatcher: after each edit it passes the field's current
 * text as a String, and it only null-checks the arguments of the other two events.
 */
package app.login.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TextChangeWatcher implements TextWatcher {

    public TextChangeWatcher(Function1 callback){
        this.callback = callback;
    }

    public final Function1 callback;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Intrinsics.checkParameterIsNotNull throws when s is null and otherwise does nothing.
        Intrinsics.checkParameterIsNotNull(s, "s");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkParameterIsNotNull(s, "s");
    }

    @Override
    public void afterTextChanged(Editable s) {
        // String.valueOf turns a null Editable into the text "null" instead of throwing.
        this.callback.invoke(String.valueOf(s));
    }
}
