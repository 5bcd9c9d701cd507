// Stand-in for the app's REST server (api/ApiService.kt, base https://api.radio-app.example) and its OAuth sign-in server
// (authorize /login, token /api/auth/token, user info /v1/user/info), plus an Unsplash /photos/random and /media files.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the seed data (system property stub.seed, default stubs/seed.json) and keeps in memory what the app sends.
 * Every "{base}" in an answer becomes this server's own http://127.0.0.1:port.
 */
public final class StubServer {

    /** A failed request: http is the HTTP status (-1 = 200 for enveloped answers, code otherwise), code goes in the body. */
    static final class Fail extends RuntimeException {
        final int http, code;

        Fail(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    interface Handler {
        JsonObject handle(Req q) throws IOException;
    }

    /** mode: [0] N = no token, A = any issued token, U = signed-in user's token; [1] envelope s/c/r/x (see envelope). */
    static final class Route {
        final String method, mode;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, String mode, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path.replaceAll("\\{[^/]+}", "([^/]+)"));
            this.mode = mode;
            this.handler = handler;
        }
    }

    static final class Req {
        final HttpExchange ex;
        final List<String> path = new ArrayList<>();
        final Map<String, String> query;
        final byte[] body;
        JsonObject user;

        Req(HttpExchange ex, byte[] body) {
            this.ex = ex;
            this.body = body;
            this.query = form(ex.getRequestURI().getRawQuery());
        }

        String h(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        Integer hi(String name) {
            return toInt(h(name));
        }

        Integer qi(String name) {
            return toInt(query.get(name));
        }

        int pi(int i) {
            return Integer.parseInt(path.get(i));
        }

        int uid() {
            return user.get("user_id").getAsInt();
        }

        JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        private static Integer toInt(String v) {
            return v == null || v.trim().isEmpty() ? null : Integer.valueOf(v.trim());
        }
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final JsonObject db;
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<Route> routes = new ArrayList<>();
    private final Path media;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Random random = new Random();
    private String base;
    private int lastId;

    private StubServer(HttpServer http) throws IOException {
        this.http = http;
        this.db = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get(System.getProperty("stub.seed", "stubs/seed.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        this.media = Paths.get(System.getProperty("stub.media", "stubs/media"));
        for (Map.Entry<String, JsonElement> table : db.entrySet()) {
            if (table.getValue().isJsonArray()) {
                for (JsonElement e : table.getValue().getAsJsonArray()) {
                    JsonElement id = e.isJsonObject() ? e.getAsJsonObject().get("id") : null;
                    if (id != null && id.getAsJsonPrimitive().isNumber()) {
                        lastId = Math.max(lastId, id.getAsInt());
                    }
                }
            }
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        ssoRoutes();
        new Routes(this).register();
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0));
        s.base = "http://127.0.0.1:" + s.port();
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub server on " + s.base);
    }

    // ---------------------------------------------------------------- routing and answers

    void on(String method, String path, String mode, Handler handler) {
        routes.add(new Route(method, path, mode, handler));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        char kind = 'x';
        try {
            Req q = new Req(ex, readAll(ex.getRequestBody()));
            for (Route r : routes) {
                Matcher m = r.path.matcher(ex.getRequestURI().getPath());
                if (!r.method.equals(ex.getRequestMethod()) || !m.matches()) {
                    continue;
                }
                kind = r.mode.charAt(1);
                for (int i = 1; i <= m.groupCount(); i++) {
                    q.path.add(URLDecoder.decode(m.group(i), "UTF-8"));
                }
                JsonObject body;
                synchronized (db) {
                    if (r.mode.charAt(0) != 'N') {
                        JsonElement uid = db.getAsJsonObject("tokens").get(bearer(q.h("Authorization")));
                        if (uid == null || (r.mode.charAt(0) == 'U' && uid.getAsInt() == 0)) {
                            throw new Fail(401, 401, "Unauthorized: unknown token");
                        }
                        q.user = Routes.find(table("users"), "user_id", uid.getAsInt());
                    }
                    body = r.handler.handle(q);
                }
                if (body != null) {
                    json(ex, 200, envelope(kind, body, kind == 's' ? 0 : 200, "success"));
                }
                return;
            }
            json(ex, 404, obj("message", "No such path: " + ex.getRequestURI().getPath()));
        } catch (Fail f) {
            json(ex, f.http == -1 ? (kind == 'x' ? f.code : 200) : f.http, envelope(kind, new JsonObject(), f.code, f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, envelope(kind, new JsonObject(), 500, String.valueOf(e)));
        }
    }

    /**
     * s: status {code 0 = success} + meta (StatusDao checks); c: code 200 + status "success" + message + meta;
     * r: response {code 200, message, type} (LoginDao, /v2 answers); x: the handler's object alone.
     */
    private static JsonObject envelope(char kind, JsonObject body, int code, String message) {
        boolean ok = code == 0 || code == 200;
        JsonObject e = new JsonObject();
        if (kind == 's') {
            e.add("status", obj("code", code, "message", message, "message_client", message, "message_server", message));
        } else if (kind == 'c') {
            e.addProperty("code", code);
            e.addProperty("status", ok ? "success" : "error");
            e.addProperty("message", message);
        } else if (kind == 'r') {
            e.add("response", obj("code", code, "message", message, "type", ok ? "success" : "error"));
        } else if (!ok) {
            e.addProperty("message", message);
        }
        if (kind != 'r') {
            e.add("meta", obj("id", null, "code", code, "message", message, "status", ok ? "success" : "error"));
        }
        for (Map.Entry<String, JsonElement> m : body.entrySet()) {
            e.add(m.getKey(), m.getValue());
        }
        return e;
    }

    void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- shared data helpers

    JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    int nextId() {
        return ++lastId;
    }

    String newToken(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    /** Keeps an uploaded file and gives the URL it is served at. */
    String keep(String filename, byte[] bytes) {
        String key = nextId() + "-" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(key, bytes);
        return "{base}/media/uploads/" + key;
    }

    static String bearer(String authorization) {
        return authorization == null ? "" : authorization.replaceFirst("^Bearer ", "").trim();
    }

    /** Builds an object from key/value pairs; values may be JsonElement, Number, String, Boolean or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static <T> JsonArray arr(Collection<T> items, Function<T, JsonElement> view) {
        JsonArray a = new JsonArray();
        for (T t : items) {
            a.add(view.apply(t));
        }
        return a;
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return m;
    }

    /** Parts of a multipart/form-data body: text fields as String, file parts as {filename, bytes} in Object[]. */
    static Map<String, Object> multipart(Req q) {
        Map<String, Object> parts = new HashMap<>();
        String type = String.valueOf(q.h("Content-Type"));
        byte[] delim = ("--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = q.body;
        int at = indexOf(b, delim, 0);
        while (at >= 0 && at + delim.length + 2 <= b.length && b[at + delim.length] != '-') {
            int head = at + delim.length + 2;
            int next = indexOf(b, delim, head);
            int split = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            if (next < 0 || split < 0) {
                break;
            }
            String headers = new String(b, head, split - head, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, split + 4, next - 2);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), file.find() ? new Object[]{file.group(1), content} : new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- sign-in server, Unsplash, media

    private void ssoRoutes() {
        // Authorization endpoint: lists the seed users; picking one redirects to redirect_uri with a one-time code.
        on("GET", "/login", "Nx", q -> {
            // Unlike an OAuth authorization server, this endpoint checks neither client_id nor
            // response_type, and does not compare redirect_uri with any registered URI. It keeps
            // no code_challenge either, so PKCE, which AppAuth sends by default, is never
            // enforced. Any user with a matching sso_id is signed in without a password, and any
            // other value of the user parameter shows the list again.
            JsonObject user = q.query.containsKey("user") ? Routes.find(table("users"), "sso_id", q.qi("user")) : null;
            if (user == null) {
                StringBuilder page = new StringBuilder("<html><body><h3>Sign in</h3>");
                for (JsonElement u : table("users")) {
                    page.append("<p><a href=\"/login?").append(q.ex.getRequestURI().getRawQuery()).append("&user=")
                            .append(u.getAsJsonObject().get("sso_id").getAsInt()).append("\">")
                            .append(u.getAsJsonObject().get("display_name").getAsString()).append("</a></p>");
                }
                send(q.ex, 200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
                return null;
            }
            String code = newToken("code-");
            db.getAsJsonObject("sso_codes").add(code, obj("sso_id", user.get("sso_id"), "nonce", q.query.get("nonce")));
            String state = q.query.get("state");
            q.ex.getResponseHeaders().set("Location", q.query.get("redirect_uri") + "?code=" + code
                    + (state == null ? "" : "&state=" + URLEncoder.encode(state, "UTF-8")));
            send(q.ex, 302, "text/plain", new byte[0]);
            return null;
        });
        // Token endpoint (AppAuth, client_secret_post form): authorization_code or refresh_token grant.
        on("POST", "/api/auth/token", "Nx", q -> {
            // The token endpoint authenticates no client: client_id and client_secret are read
            // only to fill in the claims, and redirect_uri and code_verifier are ignored. A real
            // OAuth server rejects a code whose client, redirect URI or PKCE verifier does not
            // match the authorization request.
            Map<String, String> f = form(new String(q.body, StandardCharsets.UTF_8));
            boolean byCode = "authorization_code".equals(f.get("grant_type"));
            JsonElement grant = byCode ? db.getAsJsonObject("sso_codes").remove(String.valueOf(f.get("code")))
                    : db.getAsJsonObject("sso_refresh_tokens").get(String.valueOf(f.get("refresh_token")));
            if (grant == null) {
                json(q.ex, 400, obj("error", "invalid_grant", "error_description", "unknown code or refresh token"));
                return null;
            }
            int ssoId = (byCode ? grant.getAsJsonObject().get("sso_id") : grant).getAsInt();
            String access = newToken("sso-");
            // For the refresh grant, the same refresh token is handed back and stays valid. The
            // access token from the previous grant also stays in sso_tokens, so old access tokens
            // are never revoked.
            String refresh = byCode ? newToken("ssor-") : f.get("refresh_token");
            db.getAsJsonObject("sso_tokens").addProperty(access, ssoId);
            db.getAsJsonObject("sso_refresh_tokens").addProperty(refresh, ssoId);
            long now = System.currentTimeMillis() / 1000;
            // AppAuth checks iss (an https URL with a host), aud (= client_id), exp, iat and, for a code, the nonce.
            JsonObject claims = obj("iss", base.replace("http:", "https:"), "sub", String.valueOf(ssoId), "aud", f.get("client_id"),
                    "exp", now + 3600, "iat", now, "nonce", byCode ? grant.getAsJsonObject().get("nonce") : null);
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            // The ID token is unsigned: its header says alg none and the signature part is empty.
            // An OpenID Connect provider signs ID tokens, for example with RS256, so a client that
            // checks the signature would reject this one.
            String idToken = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + b64.encodeToString(gson.toJson(claims).getBytes(StandardCharsets.UTF_8)) + ".";
            json(q.ex, 200, obj("access_token", access, "token_type", "Bearer", "expires_in", 3600, "refresh_token", refresh,
                    "id_token", idToken, "scope", f.get("scope")));
            return null;
        });
        // User info: the SDK reads data.user.id and the whole JSON (UserInfoModel.sub, SsoDao).
        on("GET", "/v1/user/info", "Nx", q -> {
            // Access tokens are looked up with no check on expiry, so they keep working past the
            // expires_in of 3600 seconds given by the token endpoint. A real provider answers 401
            // once the token has expired.
            JsonElement ssoId = db.getAsJsonObject("sso_tokens").get(bearer(q.h("Authorization")));
            JsonObject u = ssoId == null ? null : Routes.find(table("users"), "sso_id", ssoId.getAsInt());
            if (u == null) {
                JsonArray errors = new JsonArray();
                errors.add("invalid token");
                json(q.ex, 401, obj("status", "error", "errors", errors, "data", obj("user", null)));
                return null;
            }
            json(q.ex, 200, obj("sub", u.get("sso_id").getAsString(), "name", u.get("display_name"), "email", u.get("email"),
                    "status", "success", "errors", new JsonArray(), "data", obj("user", obj("id", u.get("sso_id"), "uid", u.get("user_id"),
                            "nickname", u.get("nickname"), "display_name", u.get("display_name"), "email", u.get("email"),
                            "email_verified", "1", "phone_number", u.get("phone_number"), "photo_url", u.get("image_url"),
                            "dob", u.get("birthday"), "gender", u.get("gender"), "platform", "android", "status", "active"))));
            return null;
        });
        // Unsplash random photo: a seed photo whose query words match, else any.
        on("GET", "/photos/random", "Nx", q -> {
            // Unlike Unsplash, this route asks for no Client-ID authorization. Words are matched
            // as one case-insensitive substring of the seed photo's query field, and a missing
            // query becomes the text null. When nothing matches, a random photo from all seed
            // photos is returned, where Unsplash answers 404. The answer carries only id and
            // urls.small. With an empty photos table, nextInt(0) throws, which dispatch turns into
            // a 500.
            String want = String.valueOf(q.query.get("query")).toLowerCase();
            List<JsonObject> all = Routes.list(table("photos")), hits = new ArrayList<>();
            for (JsonObject p : all) {
                if (p.get("query").getAsString().toLowerCase().contains(want)) {
                    hits.add(p);
                }
            }
            JsonObject p = (hits.isEmpty() ? all : hits).get(random.nextInt((hits.isEmpty() ? all : hits).size()));
            return obj("id", p.get("id"), "urls", obj("small", p.get("url")));
        });
        on("GET", "/media/uploads/{name}", "Nx", q -> {
            byte[] bytes = uploads.get(q.path.get(0));
            send(q.ex, bytes == null ? 404 : 200, mime(q.path.get(0)), bytes == null ? new byte[0] : bytes);
            return null;
        });
        on("GET", "/media/{name}", "Nx", q -> {
            Path file = media.resolve(q.path.get(0));
            boolean found = Files.isRegularFile(file);
            send(q.ex, found ? 200 : 404, mime(q.path.get(0)), found ? Files.readAllBytes(file) : new byte[0]);
            return null;
        });
    }

    private static String mime(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".wav") ? "audio/wav" : n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg"
                : n.endsWith(".html") ? "text/html; charset=utf-8" : n.endsWith(".m4a") ? "audio/mp4"
                : n.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
    }
}
