package app.dashboard;

/**
 * Ad unit ids of the list tab; a test unit id, like the other ad units in the app.
 */
public final class AdConfig {
    public static final String bannerUnitId = "ca-app-pub-0000000000000000/0000000000";

    private AdConfig() {
    }
}
