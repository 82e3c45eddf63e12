/*
 * Stand-in for the app's backend JSON API (the live service can't be reached from this machine).
 * A small, working, in-memory replacement for runs and tests here: accounts, tokens, votes,
 * interests, visits, matches, spark rounds, counters and account status, seeded from the class
 * path resource /stub-members.json (stubs/server-data). Every answer is computed from that state.
 * It also serves placeholder photos (solid-colour PNGs) and a small HTML page per web screen.
 *
 * API: POST /api?action=NAME[&query], JSON body; replies are JSON objects whose "state" is the text
 * "true", "false" or "need_finish"; member lists are JSON arrays encoded inside a string.
 * Start: StubApiServer.start(0), on a free port of this machine.
 * One executor thread serves the requests and every state access is synchronized on the server.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class StubApiServer {
    static final int PAGE = 20;
    static final int ONLINE_SECONDS = 2400;
    static final int ROUND_SECONDS = 120;
    static final String DEFAULT_PHOTO = "unisex-avatar.png";

    static final class Member {
        int id, sex, wantedSex, age, preferAgeFrom, preferAgeTo, countNumber, coins, messages;
        String username, email, password, slug, location = "null";
        List<String> gallery = new ArrayList<>();
        long lastActivity, created;
        boolean pending;
        String bannedMessage;

        String photo() { return gallery.isEmpty() ? "null" : gallery.get(0); }
    }

    /** A visit or an interest from one member to another, and whether its receiver saw it. */
    static final class Event {
        final int from, to;
        long time;
        boolean viewed;

        Event(int from, int to, long time) { this.from = from; this.to = to; this.time = time; }
    }

    static final class Round {
        long start;
        int extra;
        int left, right;
        final Set<Integer> kept = new LinkedHashSet<>(), shown = new HashSet<>();

        long timeLeft(long now) { return Math.max(0, start + ROUND_SECONDS + extra - now); }
    }

    private final List<Member> members = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> pendingTokens = new HashMap<>();
    private final Set<String> lostTokens = new HashSet<>();
    private final Map<String, Integer> googleAccounts = new HashMap<>();
    /** votes.get(voter).get(target) = {type ("yes"/"no"), time}. */
    private final Map<Integer, Map<Integer, Object[]>> votes = new HashMap<>();
    private final Map<String, Event> visits = new LinkedHashMap<>(), interests = new LinkedHashMap<>();
    /** "viewer:other": matches the viewer has seen in the matches list. */
    private final Set<String> seenMatches = new HashSet<>();
    private final Map<Integer, Round> rounds = new HashMap<>();
    private boolean maintenance;
    private String maintenanceMessage = "";
    private int minVersion = 35;
    private String minVersionMessage = "";

    private HttpServer http;

    // ---- Java API -------------------------------------------------------------------------------

    public static StubApiServer start(int port) {
        StubApiServer s = new StubApiServer();
        s.load();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public synchronized void setBanned(String username, String message) { member(username).bannedMessage = message; }

    /** The member's current tokens lose access: account_status says so, other actions refuse them. */
    public synchronized void setLostAccess(String username) {
        int id = member(username).id;
        tokens.forEach((t, m) -> { if (m == id) lostTokens.add(t); });
    }

    public synchronized void setMaintenance(boolean on, String message) {
        maintenance = on;
        maintenanceMessage = message == null ? "" : message;
    }

    public synchronized void setMinVersion(int v, String message) {
        minVersion = v;
        minVersionMessage = message == null ? "" : message;
    }

    public synchronized String tokenFor(String username) { return newToken(member(username)); }

    /** Adds n unseen chat messages for the member (the new_messages_count counter). */
    public synchronized void addMessages(String username, int n) { member(username).messages += n; }

    // ---- state helpers --------------------------------------------------------------------------

    static long now() { return System.currentTimeMillis() / 1000; }

    private Member member(String username) {
        Member m = byLogin(username);
        if (m == null) throw new IllegalArgumentException("no member " + username);
        return m;
    }

    /** By user name or e-mail, ignoring case. */
    private Member byLogin(String name) {
        for (Member m : members) {
            if (name != null && (name.equalsIgnoreCase(m.username) || name.equalsIgnoreCase(m.email))) return m;
        }
        return null;
    }

    private Member byId(Integer id) {
        return id != null && id >= 1 && id <= members.size() ? members.get(id - 1) : null;
    }

    private Member bySlug(Object slug) {
        for (Member m : members) if (m.slug.equals(slug)) return m;
        return null;
    }

    private String newToken(Member m) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, m.id);
        return t;
    }

    private Member add(String username, String email, String password) {
        Member m = new Member();
        m.id = members.size() + 1;
        m.username = username;
        m.email = email;
        m.password = password;
        m.slug = username.toLowerCase().replaceAll("[^a-z0-9]+", "-") + "-" + m.id;
        m.created = m.lastActivity = now();
        members.add(m);
        return m;
    }

    private void setProfile(Member m, int age, int sex, int wantedSex) {
        m.age = age;
        m.sex = sex;
        m.wantedSex = wantedSex;
        m.preferAgeFrom = Math.max(18, age - 10);
        m.preferAgeTo = Math.min(99, age + 10);
    }

    private void load() {
        JSONObject root;
        try (InputStream in = StubApiServer.class.getResourceAsStream("/stub-members.json")) {
            if (in == null) throw new IllegalStateException("resource /stub-members.json not on the class path");
            root = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        long now = now();
        JSONArray seed = root.optJSONArray("members");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject d = seed.optJSONObject(i);
            Member m = add(d.optString("username"), d.optString("email"), d.optString("password"));
            m.sex = d.optInt("sex");
            m.wantedSex = d.optInt("wantedSex");
            m.age = d.optInt("age");
            m.preferAgeFrom = d.optInt("preferAgeFrom");
            m.preferAgeTo = d.optInt("preferAgeTo");
            m.location = d.optString("location");
            JSONArray gallery = d.optJSONArray("gallery");
            for (int k = 0; k < gallery.length(); k++) m.gallery.add(gallery.optString(k));
            m.countNumber = d.optInt("countNumber");
            m.coins = d.optInt("coins");
            m.lastActivity = now - d.optInt("lastActivityAgo");
            m.created = now - d.optInt("createdAgo");
            if (d.has("googleToken")) googleAccounts.put(d.optString("googleToken"), m.id);
        }
        for (int i = 0; i < seed.length(); i++) {
            JSONObject d = seed.optJSONObject(i);
            Member m = byLogin(d.optString("username"));
            JSONArray visited = d.has("visited") ? d.optJSONArray("visited") : new JSONArray();
            for (int k = 0; k < visited.length(); k++) record(visits, m, byLogin(visited.optString(k)), m.lastActivity);
            JSONArray likes = d.has("likes") ? d.optJSONArray("likes") : new JSONArray();
            for (int k = 0; k < likes.length(); k++) record(interests, m, byLogin(likes.optString(k)), m.lastActivity);
        }
    }

    /** Records (or renews, unseen again) a visit or interest from one member to another. */
    private static void record(Map<String, Event> events, Member from, Member to, long time) {
        Event e = events.computeIfAbsent(from.id + ":" + to.id, k -> new Event(from.id, to.id, time));
        e.time = time;
        e.viewed = false;
    }

    private boolean sentInterest(Member from, Member to) { return interests.containsKey(from.id + ":" + to.id); }

    private Object[] vote(Member voter, Member target) {
        return votes.getOrDefault(voter.id, Map.of()).get(target.id);
    }

    /** A match is a pair of mutual "yes" votes; its time is the later of the two votes. */
    private List<Object[]> matchesOf(Member me) {
        List<Object[]> out = new ArrayList<>();
        for (Member other : members) {
            Object[] mine = vote(me, other), theirs = vote(other, me);
            if (mine != null && theirs != null && "yes".equals(mine[0]) && "yes".equals(theirs[0])) {
                out.add(new Object[] {other, Math.max((Long) mine[1], (Long) theirs[1])});
            }
        }
        out.sort(Comparator.comparingLong(o -> -(Long) o[1]));
        return out;
    }

    /** Candidates of the viewer's wanted sex aged from..to, excluding the viewer, by id. */
    private List<Member> wanted(Member me, int from, int to) {
        return members.stream()
                .filter(m -> m != me && !m.pending && m.sex == me.wantedSex && m.age >= from && m.age <= to)
                .collect(Collectors.toList());
    }

    // ---- value helpers --------------------------------------------------------------------------

    static Integer intOf(Object v) {
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof String) {
            try {
                return Integer.parseInt(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static int intOf(Object v, int fallback) {
        Integer i = intOf(v);
        return i == null ? fallback : i;
    }

    static boolean boolOf(Object v) {
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        return v instanceof String && (v.equals("1") || ((String) v).equalsIgnoreCase("true"));
    }

    static String text(Object v) {
        return JSONObject.NULL.equals(v) ? "" : v.toString().trim();
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object list) { return list == null ? obj("state", "true") : obj("state", "true", "list", list); }

    static Map<String, Object> fail(String message) { return obj("state", "false", "message", message); }

    static <T> List<T> page(List<T> all, int offset) {
        int from = Math.min(Math.max(0, offset), all.size());
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    /** People grid, premium members and spark result item. */
    private Map<String, Object> card(Member m, long now) {
        return obj("username", m.username, "slug", m.slug, "thumbmail", m.photo(), "age", m.age, "sex", m.sex,
                "lastActivityDifference", (int) (now - m.lastActivity), "location", m.location,
                "createdDifference", (int) (now - m.created));
    }

    /** Matches, visitors and interests item. */
    private Map<String, Object> listItem(Member m, long time, long now) {
        return obj("username", m.username, "slug", m.slug, "path", m.photo(), "age", m.age, "sex", m.sex,
                "timeAgo", (int) (now - time), "location", m.location);
    }

    /** Spark member, as a one-member array inside a string. */
    private static String sparkMember(Member m) {
        String path = m.gallery.isEmpty() ? DEFAULT_PHOTO : m.gallery.get(0);
        return new JSONArray(List.of(obj("id", m.id, "username", m.username, "age", m.age, "imagePath", path))).toString();
    }

    // ---- API ------------------------------------------------------------------------------------

    synchronized Map<String, Object> api(String action, Map<String, String> q, JSONObject b) {
        long now = now();
        switch (action) {
            case "login": {
                Member m = byLogin(text(b.opt("username")));
                if (m == null || m.pending || !m.password.equals(text(b.opt("password")))) return fail("Email or password is wrong.");
                m.lastActivity = now;
                return obj("state", "true", "access_token", newToken(m));
            }
            case "register": {
                String email = text(b.opt("email")), password = text(b.opt("register_password")), username = text(b.opt("username"));
                if (email.isEmpty() || password.isEmpty() || username.isEmpty() || text(b.opt("age")).isEmpty()
                        || text(b.opt("sex")).isEmpty() || text(b.opt("wanted_sex")).isEmpty()) return fail("Please fill in all fields.");
                String bad = checkProfile(b);
                if (bad != null) return fail(bad);
                if (byLogin(email) != null) return fail("This e-mail is already registered.");
                if (byLogin(username) != null) return fail("This user name is already taken.");
                Member m = add(username, email, password);
                setProfile(m, intOf(b.opt("age")), intOf(b.opt("sex")), intOf(b.opt("wanted_sex")));
                return obj("state", "true", "access_token", newToken(m));
            }
            case "google_login": {
                String idToken = text(b.opt("token"));
                Member m = byId(googleAccounts.get(idToken));
                if (m != null && !m.pending) {
                    m.lastActivity = now;
                    return obj("state", "true", "access_token", newToken(m));
                }
                if (m != null) {
                    for (Map.Entry<String, Integer> e : pendingTokens.entrySet()) {
                        if (e.getValue() == m.id) return obj("state", "need_finish", "access_token", e.getKey());
                    }
                }
                if (idToken.isEmpty() || idToken.equals("null")) return fail("Google authentication failed.");
                m = add("google" + (members.size() + 1), null, UUID.randomUUID().toString());
                m.pending = true;
                googleAccounts.put(idToken, m.id);
                String pending = UUID.randomUUID().toString();
                pendingTokens.put(pending, m.id);
                return obj("state", "need_finish", "access_token", pending);
            }
            case "finish_registration": {
                String token = text(b.opt("access_token"));
                Member m = byId(pendingTokens.get(token));
                if (m == null) return fail("No registration to finish, sign in with Google again.");
                String bad = checkProfile(b);
                if (bad != null) return fail(bad);
                setProfile(m, intOf(b.opt("age")), intOf(b.opt("sex")), intOf(b.opt("wanted_sex")));
                m.pending = false;
                pendingTokens.remove(token);
                tokens.put(token, m.id);
                return obj("state", "true");
            }
            default:
        }
        String token = text(b.opt("access_token"));
        Member me = byId(tokens.get(token));
        if (me == null || (lostTokens.contains(token) && !action.equals("account_status"))) return obj("state", "false");
        me.lastActivity = now;
        switch (action) {
            case "account_status": {
                boolean banned = me.bannedMessage != null;
                int version = intOf(q.get("version"), 0);
                String message = banned ? me.bannedMessage : maintenance ? maintenanceMessage
                        : minVersion > version ? minVersionMessage : "";
                return ok(obj("banned", String.valueOf(banned), "lost_access", String.valueOf(lostTokens.contains(token)),
                        "maintenance", String.valueOf(maintenance), "min_version", String.valueOf(minVersion), "message", message));
            }
            case "counters": {
                int matches = 0;
                for (Object[] match : matchesOf(me)) if (!seenMatches.contains(me.id + ":" + ((Member) match[0]).id)) matches++;
                return ok(obj("new_visitors_count", (int) visits.values().stream().filter(e -> e.to == me.id && !e.viewed).count(),
                        "new_messages_count", me.messages,
                        "new_likes_count", (int) interests.values().stream().filter(e -> e.to == me.id && !e.viewed).count(),
                        "new_matches_count", matches));
            }
            case "identity":
                return ok(obj("id", me.id, "username", me.username, "countNumber", me.countNumber, "age", me.age,
                        "preferAgeFrom", me.preferAgeFrom, "preferAgeTo", me.preferAgeTo, "coins", me.coins));
            case "profiles": {
                Member target = byId(intOf(q.get("targetId")));
                if (target == null || target == me || target.pending) {
                    int from = intOf(q.get("ageFrom"), me.preferAgeFrom), to = intOf(q.get("ageTo"), me.preferAgeTo);
                    target = wanted(me, from, to).stream().filter(m -> vote(me, m) == null).findFirst().orElse(null);
                }
                if (target == null) return ok(obj("currentUser", "null", "currentUserGallery", List.of()));
                List<Object> gallery = new ArrayList<>();
                for (String p : target.gallery) gallery.add(obj("path", p));
                if (gallery.isEmpty()) gallery.add(obj("path", DEFAULT_PHOTO));
                return ok(obj("currentUser", obj("id", target.id, "username", target.username, "age", target.age, "slug", target.slug),
                        "currentUserGallery", gallery));
            }
            case "vote": {
                Member target = byId(intOf(q.get("targetId")));
                String type = text(q.get("type"));
                if (target == null || target == me) return fail("Unknown member.");
                if (type.equals("back")) {
                    Object[] v = vote(me, target);
                    if (v != null && "no".equals(v[0])) votes.get(me.id).remove(target.id);
                } else if (type.equals("yes") || type.equals("no")) {
                    votes.computeIfAbsent(me.id, k -> new HashMap<>()).put(target.id, new Object[] {type, now});
                } else {
                    return fail("Unknown vote type.");
                }
                return ok(null);
            }
            case "people": {
                Integer from = intOf(b.opt("age_from")), to = intOf(b.opt("age_to"));
                boolean photo = boolOf(b.opt("photo_needed")), online = boolOf(b.opt("online"));
                String location = text(b.opt("location_name"));
                boolean anywhere = location.isEmpty() || location.equals("null") || location.equalsIgnoreCase("Everywhere");
                List<Object> list = members.stream()
                        .filter(m -> m != me && !m.pending && (from == null || m.age >= from) && (to == null || m.age <= to)
                                && (!photo || !m.gallery.isEmpty()) && (!online || now - m.lastActivity < ONLINE_SECONDS)
                                && (anywhere || location.equalsIgnoreCase(m.location)))
                        .sorted(Comparator.comparingLong((Member m) -> -m.lastActivity).thenComparingInt(m -> m.id))
                        .map(m -> card(m, now)).collect(Collectors.toList());
                return ok(new JSONArray(page(list, intOf(q.get("offset"), 0))).toString());
            }
            case "premium_members":
                return ok(new JSONArray(members.stream().filter(m -> m != me && !m.pending && m.countNumber >= 1000)
                        .sorted(Comparator.comparingLong((Member m) -> -m.lastActivity))
                        .map(m -> card(m, now)).collect(Collectors.toList())).toString());
            case "send_interest":
            case "view_profile": {
                Member target = bySlug(b.opt("slug"));
                if (target == null) return fail("Unknown member.");
                if (action.equals("send_interest")) {
                    if (target != me && !sentInterest(me, target)) record(interests, me, target, now);
                    return ok(null);
                }
                if (target != me) record(visits, me, target, now);
                return ok(obj("interested", sentInterest(me, target) ? 1 : 0));
            }
            case "matches": {
                List<Object> list = new ArrayList<>();
                for (Object[] match : page(matchesOf(me), intOf(q.get("offset"), 0))) {
                    Member other = (Member) match[0];
                    list.add(listItem(other, (Long) match[1], now));
                    seenMatches.add(me.id + ":" + other.id);
                }
                return ok(new JSONArray(list).toString());
            }
            case "visitors":
            case "interests": {
                // Interests count as seen once listed; visits only through mark_viewed.
                Map<String, Event> events = action.equals("visitors") ? visits : interests;
                List<Event> mine = events.values().stream().filter(e -> e.to == me.id)
                        .sorted(Comparator.comparingLong(e -> -e.time)).collect(Collectors.toList());
                List<Object> list = new ArrayList<>();
                for (Event e : page(mine, intOf(q.get("offset"), 0))) {
                    Member other = byId(e.from);
                    Map<String, Object> item = listItem(other, e.time, now);
                    item.put("viewed", e.viewed ? "1" : "0");
                    item.put("interested_me", sentInterest(other, me) ? "1" : "0");
                    list.add(item);
                    if (events == interests) e.viewed = true;
                }
                return ok(new JSONArray(list).toString());
            }
            case "mark_viewed":
                visits.values().forEach(e -> { if (e.to == me.id) e.viewed = true; });
                return ok(null);
            case "spark": {
                int from = intOf(q.get("ageFrom"), me.preferAgeFrom), to = intOf(q.get("ageTo"), me.preferAgeTo);
                List<Member> pool = wanted(me, from, to);
                if (pool.size() < 2) return fail("Not enough members in this age range.");
                Round r = rounds.get(me.id);
                // A round still running goes on with its pair; otherwise a new round starts.
                if (r == null || r.timeLeft(now) == 0 || !pool.contains(byId(r.left)) || !pool.contains(byId(r.right))) {
                    r = new Round();
                    r.start = now;
                    r.left = pool.get(0).id;
                    r.right = pool.get(1).id;
                    r.shown.add(r.left);
                    r.shown.add(r.right);
                    rounds.put(me.id, r);
                }
                return obj("state", "true", "time", String.valueOf(r.timeLeft(now)),
                        "list", obj("left_member", sparkMember(byId(r.left)), "right_member", sparkMember(byId(r.right))));
            }
            case "swipe": {
                Round r = rounds.get(me.id);
                Member bye = byId(intOf(b.opt("byeId"))), keep = byId(intOf(b.opt("keepId")));
                if (r == null || bye == null || keep == null) return fail("No spark round.");
                r.kept.add(keep.id);
                List<Member> pool = wanted(me, intOf(b.opt("ageFrom"), me.preferAgeFrom), intOf(b.opt("ageTo"), me.preferAgeTo));
                pool.removeIf(m -> m.id == bye.id || m.id == keep.id || m.id == r.left || m.id == r.right);
                Member next = pool.stream().filter(m -> !r.shown.contains(m.id)).findFirst()
                        .orElse(pool.isEmpty() ? null : pool.get(0));
                if (next == null) return fail("No more members in this age range.");
                r.shown.add(next.id);
                if (r.left == bye.id) r.left = next.id; else r.right = next.id;
                return ok(obj("replacer_member", sparkMember(next)));
            }
            case "add_time": {
                Round r = rounds.get(me.id);
                if (r == null) return fail("No spark round.");
                r.extra += 20;
                return ok(null);
            }
            case "spark_result": {
                Round r = rounds.get(me.id);
                List<Object> list = new ArrayList<>();
                if (r != null) for (int id : r.kept) list.add(card(byId(id), now));
                return ok(new JSONArray(list).toString());
            }
            default:
                return fail("Unknown action: " + action);
        }
    }

    /** Age 18-99 and sex codes 0-2 (Man, Ladyboy, Woman); null when fine. */
    private static String checkProfile(JSONObject b) {
        Integer age = intOf(b.opt("age")), sex = intOf(b.opt("sex")), wanted = intOf(b.opt("wanted_sex"));
        if (age == null || age < 18 || age > 99) return "Age must be a number from 18 to 99.";
        if (sex == null || sex < 0 || sex > 2 || wanted == null || wanted < 0 || wanted > 2) return "Please choose a gender.";
        return null;
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            // From the raw request target: a doubled slash ("//images/..") would parse as a host.
            String target = ex.getRequestURI().toString();
            int mark = target.indexOf('?');
            String path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("^/+", "/");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/api")) {
                Map<String, String> q = form(mark < 0 ? null : target.substring(mark + 1));
                Map<String, Object> reply;
                Object parsed = null;
                try {
                    parsed = body.isBlank() ? new JSONObject() : new JSONTokener(body).nextValue();
                } catch (JSONException e) {
                    // answered below as a bad body
                }
                if (!ex.getRequestMethod().equals("POST")) reply = fail("POST only.");
                else if (!(parsed instanceof JSONObject)) reply = fail("The body must be a JSON object.");
                else reply = api(text(q.get("action")), q, (JSONObject) parsed);
                send(ex, 200, "application/json; charset=utf-8", new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/photos/") && path.length() > 8) {
                String p = path.substring(8);
                send(ex, 200, "image/png", png(p.endsWith(DEFAULT_PHOTO) ? 0x9e9e9e : 0x404040 | (p.hashCode() & 0xbfbfbf)));
            } else if (path.equals("/images/" + DEFAULT_PHOTO)) {
                send(ex, 200, "image/png", png(0x9e9e9e));
            } else if (path.startsWith("/web/")) {
                String html = page(path.substring(5), form(body).get("access_token"));
                if (html == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A 64x64 PNG of one colour. */
    static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The web screens: chat[/default/slug], member/slug, upload, marketplace, forgot-password. */
    private synchronized String page(String page, String token) {
        Member me = token == null ? null : byId(tokens.get(token));
        String title, who = null;
        if (page.equals("chat")) title = "Chat";
        else if (page.equals("upload")) title = "Upload photos";
        else if (page.equals("marketplace")) title = "Marketplace";
        else if (page.equals("forgot-password")) title = "Forgot password";
        else if (page.startsWith("chat/default/")) { title = "Chat"; who = page.substring(13); }
        else if (page.startsWith("member/")) { title = "Member"; who = page.substring(7); }
        else return null;
        if (who != null) {
            Member m = bySlug(who);
            if (m == null) return null;
            title += ": " + m.username;
        }
        String name = me == null ? "guest" : me.username;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>Signed in as " + esc(name) + "</p></body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
