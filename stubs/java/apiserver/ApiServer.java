// ApiServer: a small stand-in (replacement) for the remote v1 REST API at https://api.instagram.com/v1/...
// and for its OAuth sign-in page (/oauth/authorize/). It is used by the tests and to start the app locally;
// it is NOT part of the app. The app's HTTP client routes every https://api.instagram.com request here
// (plain HTTP on 127.0.0.1). All replies are computed from the data file and an in-memory follow graph.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
    static final int MAX_COUNT = 20;
    static final String BAD_TOKEN = "The \"access_token\" provided is invalid.";

    static class User {
        int id;
        String username, fullName, bio, website, password;
        boolean isPrivate;
    }

    static class Media {
        String id;
        int owner;
        List<Integer> likes = new ArrayList<>();
        List<Object[]> comments = new ArrayList<>(); // {Integer fromId, String text}
    }

    /** An error reply: meta.code 400 with the given type and message. */
    static class ApiError extends RuntimeException {
        final String type;
        private static final long serialVersionUID = 1L;
        ApiError(String type, String message) { super(message); this.type = type; }
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<int[]> follows = new ArrayList<>();  // {follower, followee}, oldest first
    private final List<int[]> requests = new ArrayList<>(); // {requester, private target}, oldest first
    private final List<int[]> blocks = new ArrayList<>();   // {blocker, blocked}
    private final List<Media> media = new ArrayList<>();    // oldest first
    private final List<JSONObject> tags = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private byte[] png;
    private HttpServer server;
    private ExecutorService pool;

    public static ApiServer start(int port, String dataFile) throws IOException {
        ApiServer s = new ApiServer();
        try {
            s.load(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        s.png = makePng();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool();
        s.server.setExecutor(s.pool);
        s.server.start();
        return s;
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        String file = args.length > 0 ? args[0] : "stubs/api-data.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        ApiServer s = start(port, file);
        System.out.println("api server on 127.0.0.1:" + s.getPort());
    }

    // ---------------------------------------------------------------- data

    private void load(JSONObject d) throws JSONException {
        JSONArray us = d.getJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            JSONObject o = us.getJSONObject(i);
            User u = new User();
            u.id = o.getInt("id");
            u.username = o.getString("username");
            u.fullName = o.optString("full_name", "");
            u.bio = o.optString("bio", "");
            u.website = o.optString("website", "");
            u.password = o.optString("password", "");
            u.isPrivate = o.optBoolean("private", false);
            users.put(u.id, u);
        }
        for (int i = 0; i < us.length(); i++) {
            JSONObject o = us.getJSONObject(i);
            readEdges(o.getInt("id"), o.optJSONArray("follows"), follows);
            readEdges(o.getInt("id"), o.optJSONArray("requested"), requests);
        }
        JSONArray ms = d.getJSONArray("media");
        for (int i = 0; i < ms.length(); i++) {
            JSONObject o = ms.getJSONObject(i);
            Media m = new Media();
            m.id = o.getString("id");
            m.owner = known(o.getInt("owner"));
            JSONArray likes = o.optJSONArray("likes");
            for (int j = 0; likes != null && j < likes.length(); j++) m.likes.add(known(likes.getInt(j)));
            JSONArray comments = o.optJSONArray("comments");
            for (int j = 0; comments != null && j < comments.length(); j++) {
                JSONArray c = comments.getJSONArray(j);
                m.comments.add(new Object[] {known(c.getInt(0)), c.getString(1)});
            }
            media.add(m);
        }
        JSONArray ts = d.getJSONArray("tags");
        for (int i = 0; i < ts.length(); i++) tags.add(ts.getJSONObject(i));
    }

    private void readEdges(int from, JSONArray to, List<int[]> list) throws JSONException {
        for (int j = 0; to != null && j < to.length(); j++) add(list, from, known(to.getInt(j)));
    }

    private int known(int id) {
        if (!users.containsKey(id)) throw new IllegalArgumentException("data file: unknown user id " + id);
        return id;
    }

    private static boolean has(List<int[]> list, int a, int b) {
        for (int[] e : list) if (e[0] == a && e[1] == b) return true;
        return false;
    }

    private static void add(List<int[]> list, int a, int b) {
        if (!has(list, a, b)) list.add(new int[] {a, b});
    }

    private static void remove(List<int[]> list, int a, int b) {
        list.removeIf(e -> e[0] == a && e[1] == b);
    }

    /** Newest first: the users at the other end of the edges whose end number `side` is `id`. */
    private List<User> edges(List<int[]> list, int id, int side) {
        List<User> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            int[] e = list.get(i);
            if (e[side] == id) out.add(users.get(e[1 - side]));
        }
        return out;
    }

    private int count(List<int[]> list, int id, int side) {
        int n = 0;
        for (int[] e : list) if (e[side] == id) n++;
        return n;
    }

    private List<Media> mediaOf(int owner) {
        List<Media> out = new ArrayList<>();
        for (int i = media.size() - 1; i >= 0; i--) if (media.get(i).owner == owner) out.add(media.get(i));
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getPath();
            String path = rawPath;
            while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            Map<String, String> form = "POST".equals(ex.getRequestMethod())
                    ? parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    : new HashMap<>();
            if (path.startsWith("/images/")) {
                // Every image path gets the same 64x64 gray PNG, whatever the name, unlike the
                // real service, which serves the actual photo or profile picture.
                send(ex, 200, "image/png", png);
            } else if (path.equals("/oauth/authorize")) {
                oauth(ex, q, form);
            } else {
                String host = ex.getRequestHeaders().getFirst("Host");
                JSONObject reply;
                synchronized (this) {
                    reply = api(ex.getRequestMethod(), path, rawPath, q, form, host == null ? "api.instagram.com" : host);
                }
                int status = reply.getJSONObject("meta").getInt("code");
                send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String part : s.split("&")) {
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i);
            String v = i < 0 ? "" : part.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    // ---------------------------------------------------------------- API

    private JSONObject api(String method, String path, String rawPath, Map<String, String> q,
                           Map<String, String> form, String host) throws JSONException {
        String[] p = path.split("/"); // "", "v1", ...
        int n = p.length;
        boolean get = method.equals("GET");
        String kind = null;
        if (n >= 4 && p[1].equals("v1")) {
            String a = p[2];
            if (get && n == 4 && a.equals("users") && p[3].equals("search")) kind = "users/search";
            else if (get && n == 4 && a.equals("tags") && p[3].equals("search")) kind = "tags/search";
            else if (get && n == 4 && a.equals("users")) kind = "user";
            else if (get && n == 5 && a.equals("users") && p[4].matches("followed-by|follows|requested-by")) kind = p[4];
            else if (get && n == 6 && a.equals("users") && p[4].equals("media") && p[5].equals("recent")) kind = "recent";
            else if (!get && n == 5 && a.equals("users") && p[4].equals("relationship")) kind = "relationship";
            else if (get && n == 5 && a.equals("media") && p[4].matches("likes|comments")) kind = p[4];
        }
        boolean list = kind != null && !kind.equals("user") && !kind.equals("relationship");
        JSONObject reply = new JSONObject();
        try {
            if (kind == null) {
                JSONObject meta = new JSONObject().put("code", 404).put("error_type", "APINotFoundError")
                        .put("error_message", "invalid endpoint");
                return reply.put("meta", meta);
            }
            String token = q.containsKey("access_token") ? q.get("access_token") : form.get("access_token");
            Integer me = token == null ? null : tokens.get(token);
            if (me == null) throw new ApiError("OAuthAccessTokenException", BAD_TOKEN);
            Object data;
            switch (kind) {
                case "users/search": {
                    String s = q.getOrDefault("q", "").toLowerCase();
                    JSONArray arr = new JSONArray();
                    for (User u : users.values())
                        if (u.username.toLowerCase().contains(s) || u.fullName.toLowerCase().contains(s)) arr.put(brief(u));
                    data = arr;
                    break;
                }
                case "tags/search": {
                    String s = q.getOrDefault("q", "").toLowerCase();
                    JSONArray arr = new JSONArray();
                    for (JSONObject t : tags)
                        if (t.getString("name").toLowerCase().contains(s))
                            arr.put(new JSONObject().put("name", t.getString("name")).put("media_count", t.getInt("media_count")));
                    data = arr;
                    break;
                }
                case "user": {
                    User u = user(p[3], me);
                    checkVisible(me, u);
                    data = full(u);
                    break;
                }
                case "followed-by":
                case "follows":
                case "requested-by": {
                    User u = user(p[3], me);
                    List<User> who;
                    if (kind.equals("followed-by")) who = edges(follows, u.id, 1);
                    else if (kind.equals("follows")) who = edges(follows, u.id, 0);
                    else {
                        if (u.id != me) throw new ApiError("APINotAllowedError", "you cannot view this resource");
                        who = edges(requests, u.id, 1);
                    }
                    List<JSONObject> items = new ArrayList<>();
                    for (User w : who) {
                        JSONObject o = brief(w);
                        if (kind.equals("requested-by")) o.put("bio", w.bio).put("website", w.website);
                        items.add(o);
                    }
                    return page(items, q, host, rawPath, token);
                }
                case "recent": {
                    User u = user(p[3], me);
                    checkVisible(me, u);
                    List<JSONObject> items = new ArrayList<>();
                    for (Media m : mediaOf(u.id)) items.add(mediaJson(m));
                    return page(items, q, host, rawPath, token);
                }
                case "likes":
                case "comments": {
                    Media m = null;
                    for (Media x : media) if (x.id.equals(p[3])) m = x;
                    if (m == null) throw new ApiError("APINotFoundError", "invalid media id");
                    JSONArray arr = new JSONArray();
                    if (kind.equals("likes")) for (int id : m.likes) arr.put(brief(users.get(id)));
                    else for (int i = 0; i < m.comments.size(); i++) {
                        Object[] c = m.comments.get(i);
                        arr.put(new JSONObject().put("id", m.id + "_" + (i + 1)).put("text", c[1])
                                .put("from", brief(users.get((Integer) c[0]))));
                    }
                    data = arr;
                    break;
                }
                default: // relationship
                    data = relationship(me, user(p[3], me), form.get("action"));
            }
            reply.put("meta", new JSONObject().put("code", 200));
            if (list) reply.put("pagination", new JSONObject());
            return reply.put("data", data);
        } catch (ApiError e) {
            reply.put("meta", new JSONObject().put("code", 400).put("error_type", e.type).put("error_message", e.getMessage()));
            if (list) reply.put("pagination", new JSONObject());
            return reply;
        }
    }

    private User user(String id, int me) {
        User u = null;
        if (id.equals("self")) u = users.get(me);
        else if (id.matches("\\d{1,9}")) u = users.get(Integer.parseInt(id));
        if (u == null) throw new ApiError("APINotFoundError", "this user does not exist");
        return u;
    }

    private void checkVisible(int me, User u) {
        if (u.isPrivate && u.id != me && !has(follows, me, u.id))
            throw new ApiError("APINotAllowedError", "you cannot view this resource");
    }

    private JSONObject page(List<JSONObject> items, Map<String, String> q, String host, String path, String token)
            throws JSONException {
        int count = MAX_COUNT, start = 0;
        try {
            String c = q.getOrDefault("count", "");
            if (!c.isEmpty()) count = Integer.parseInt(c);
            String cur = q.getOrDefault("cursor", "");
            if (!cur.isEmpty()) start = Integer.parseInt(cur);
        } catch (NumberFormatException e) {
            throw new ApiError("APIInvalidParametersError", "invalid count or cursor");
        }
        if (count < 1 || count > MAX_COUNT) count = MAX_COUNT;
        if (start < 0) start = 0;
        int end = Math.min(items.size(), start + count);
        JSONArray data = new JSONArray();
        for (int i = start; i < end; i++) data.put(items.get(i));
        JSONObject pagination = new JSONObject();
        if (end < items.size()) {
            pagination.put("next_url", "https://" + host + path + "?access_token=" + token
                    + "&count=" + count + "&cursor=" + end);
            pagination.put("next_cursor", String.valueOf(end));
        }
        return new JSONObject().put("meta", new JSONObject().put("code", 200))
                .put("pagination", pagination).put("data", data);
    }

    private JSONObject relationship(int me, User t, String action) throws JSONException {
        if (action == null || !action.matches("follow|unfollow|approve|ignore|block|unblock"))
            throw new ApiError("APIInvalidParametersError", "please supply action=approve,ignore,follow,block,unblock,unfollow");
        if (t.id == me) throw new ApiError("APIInvalidParametersError", "you cannot change your relationship with yourself");
        switch (action) {
            case "follow":
                if (!has(follows, me, t.id)) add(t.isPrivate ? requests : follows, me, t.id);
                break;
            case "unfollow":
                remove(follows, me, t.id);
                remove(requests, me, t.id);
                break;
            case "approve":
                if (has(requests, t.id, me)) {
                    remove(requests, t.id, me);
                    add(follows, t.id, me);
                }
                break;
            case "ignore":
                remove(requests, t.id, me);
                break;
            case "block":
                remove(follows, me, t.id);
                remove(follows, t.id, me);
                remove(requests, me, t.id);
                remove(requests, t.id, me);
                add(blocks, me, t.id);
                break;
            default: // unblock
                remove(blocks, me, t.id);
        }
        String out = has(follows, me, t.id) ? "follows" : has(requests, me, t.id) ? "requested" : "none";
        String in = has(blocks, me, t.id) ? "blocked_by_you" : has(follows, t.id, me) ? "followed_by"
                : has(requests, t.id, me) ? "requested_by" : "none";
        return new JSONObject().put("outgoing_status", out).put("incoming_status", in)
                .put("target_user_is_private", t.isPrivate);
    }

    /**
     * Image URLs point back at this local server over plain HTTP, not at the real image hosts, so
     * they only resolve while this server runs.
     */
    private String image(String name) { return "http://127.0.0.1:" + getPort() + "/images/" + name + ".png"; }

    private JSONObject brief(User u) throws JSONException {
        return new JSONObject().put("id", String.valueOf(u.id)).put("username", u.username)
                .put("full_name", u.fullName).put("profile_picture", image("user_" + u.id));
    }

    private JSONObject full(User u) throws JSONException {
        JSONObject counts = new JSONObject().put("media", mediaOf(u.id).size())
                .put("follows", count(follows, u.id, 0)).put("followed_by", count(follows, u.id, 1));
        return brief(u).put("bio", u.bio).put("website", u.website).put("counts", counts);
    }

    private JSONObject mediaJson(Media m) throws JSONException {
        JSONObject images = new JSONObject()
                .put("thumbnail", new JSONObject().put("url", image(m.id + "_thumb")))
                .put("low_resolution", new JSONObject().put("url", image(m.id + "_low")))
                .put("standard_resolution", new JSONObject().put("url", image(m.id + "_standard")));
        return new JSONObject().put("id", m.id).put("type", "image").put("images", images)
                .put("likes", new JSONObject().put("count", m.likes.size()))
                .put("comments", new JSONObject().put("count", m.comments.size()));
    }

    // ---------------------------------------------------------------- OAuth sign-in stand-in

    private void oauth(HttpExchange ex, Map<String, String> q, Map<String, String> form) throws IOException {
        boolean post = "POST".equals(ex.getRequestMethod());
        Map<String, String> in = post ? form : q;
        String redirect = in.get("redirect_uri");
        if (redirect == null || redirect.isEmpty()) {
            send(ex, 400, "text/plain; charset=utf-8", "missing redirect_uri".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!post) {
            String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Sign in</title></head><body>\n"
                    + "<h1>Sign in</h1>\n<form method=\"post\" action=\"/oauth/authorize/\">\n"
                    + "<input type=\"hidden\" name=\"client_id\" value=\"" + html(in.getOrDefault("client_id", "")) + "\">\n"
                    + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + html(redirect) + "\">\n"
                    + "<input type=\"hidden\" name=\"response_type\" value=\"" + html(in.getOrDefault("response_type", "token")) + "\">\n"
                    + "<p><label>Username <input type=\"text\" name=\"username\" id=\"username\"></label></p>\n"
                    + "<p><label>Password <input type=\"password\" name=\"password\" id=\"password\"></label></p>\n"
                    + "<p><input type=\"submit\" id=\"login\" value=\"Log in\"></p>\n</form>\n</body></html>\n";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String username = in.getOrDefault("username", "").trim();
        String password = in.getOrDefault("password", "");
        String location;
        synchronized (this) {
            User found = null;
            for (User u : users.values())
                if (u.username.equalsIgnoreCase(username) && !u.password.isEmpty() && u.password.equals(password)) found = u;
            if (found != null) {
                byte[] b = new byte[16];
                random.nextBytes(b);
                StringBuilder token = new StringBuilder(found.id + ".");
                for (byte x : b) token.append(String.format("%02x", x));
                tokens.put(token.toString(), found.id);
                location = redirect + "#access_token=" + token;
            } else {
                location = redirect + (redirect.contains("?") ? "&" : "?") + "error=access_denied&error_reason=user_denied"
                        + "&error_description=" + enc("Wrong username or password.");
            }
        }
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] makePng() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x99, 0x99, 0x99));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
