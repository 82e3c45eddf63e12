package app.members;

import a.e.b.q;
import a.e.b.u;

public final class SilentErrorHandler implements q.a_2 {
    /**
     * Shared instance for requests whose errors are ignored.
     */
    public static final SilentErrorHandler INSTANCE = new SilentErrorHandler();

    @Override
    public final void a(u volleyError) {
        // no-op
    }
}
