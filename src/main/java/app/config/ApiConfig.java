package app.config;

/**
 * Every address the app calls. All of them come from one base address, the system property
 * "app.api" (default http://localhost:8080), which runs and tests point at this machine's
 * stub API server (stubs/server). API addresses already hold a query string, so callers append
 * "&name=value".
 */
public final class ApiConfig {
    public static final String BASE_URL = System.getProperty("app.api", "http://localhost:8080");

    private static String api(String action) {
        return BASE_URL + "/api?action=" + action;
    }

    public static final String loginUrl = api("login");
    public static final String registerUrl = api("register");
    public static final String googleLoginUrl = api("google_login");
    /** Finishes a Google registration. */
    public static final String finishRegistrationUrl = api("finish_registration");
    public static final String accountStatusUrl = api("account_status");
    public static final String countersUrl = api("counters");
    public static final String userIdentityUrl = api("identity");
    public static final String profilesUrl = api("profiles");
    public static final String voteUrl = api("vote");
    public static final String PEOPLE_LOAD_API = api("people");
    public static final String PREMIUM_MEMBERS_LOAD_API = api("premium_members");
    public static final String sendInterestUrl = api("send_interest");
    public static final String viewProfileUrl = api("view_profile");
    public static final String matchesUrl = api("matches");
    public static final String visitorsUrl = api("visitors");
    public static final String interestsUrl = api("interests");
    public static final String markViewedUrl = api("mark_viewed");
    public static final String sparkUrl = api("spark");
    public static final String swipeUrl = api("swipe");
    public static final String addTimeUrl = api("add_time");
    public static final String resultUrl = api("spark_result");

    /** Web pages; the chat page takes "/default/<slug>" for one member's conversation. */
    public static final String WEB_URL = BASE_URL + "/web/chat";
    public static final String memberPageUrl = BASE_URL + "/web/member";
    public static final String uploadPageUrl = BASE_URL + "/web/upload";
    public static final String authPageUrl = BASE_URL + "/web/marketplace";
    public static final String forgotPasswordUrl = BASE_URL + "/web/forgot-password";

    /** Photos: a member's photo path is appended to photoUrl. */
    public static final String photoUrl = BASE_URL + "/photos/";
    public static final String siteUrl = BASE_URL + "/";

    private ApiConfig() {
    }
}
