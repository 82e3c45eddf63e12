package app.members;

import a.e.b.q;
import a.e.b.u;

public final class NoOpErrorHandler implements q.a_2 {
    /**
     * Shared instance for requests whose errors are ignored.
     */
    public static final NoOpErrorHandler INSTANCE = new NoOpErrorHandler();

    @Override
    public final void a(u volleyError) {
    }
}
