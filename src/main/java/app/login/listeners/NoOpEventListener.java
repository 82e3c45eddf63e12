package app.login.listeners;

import app.events.Event;
import app.events.EventListener;

/**
 * Shared stateless instance whose onEvent ignores every event it receives.
 */
public final class NoOpEventListener implements EventListener {
    public static final NoOpEventListener INSTANCE = new NoOpEventListener();

    @Override
    public final void onEvent(Event event) {
    }
}
