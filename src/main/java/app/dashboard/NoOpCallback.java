package app.dashboard;

import a.l.b.b.a.w.b;
import a.l.b.b.a.w.c;

/**
 * Shared stateless instance; a() ignores its argument.
 */
public final class NoOpCallback implements c {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public final void a(b map) {
    }
}
