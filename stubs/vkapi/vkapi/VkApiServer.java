// Stand-in for VK's API server (https://api.vk.com/method/<name>), which these machines cannot
// reach. It serves HTTPS on 127.0.0.1:443; the run maps api.vk.com to this machine
// (-Djdk.net.hosts.file) and trusts its build-time certificate (-Djavax.net.ssl.trustStore), so
// the real VK SDK talks to it unchanged. Every answer is computed from a JSON data file:
// {"users": [{"id", "first_name", "last_name", "screen_name", "photo_200", "photo_50",
// "has_photo", "photo_id", "deactivated" (where set), "friends": [ids], "followers": [ids],
// "photo_likes": [ids of those who liked the profile photo]}, ...]}.
// Only the methods that the app and the SDK call, with the parameters that they pass.
package vkapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VkApiServer {

    /** Fields that every user object carries, whatever "fields" asks for. */
    private static final List<String> BASE_FIELDS = Arrays.asList("id", "first_name", "last_name");

    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> calls = new ConcurrentHashMap<>();
    private HttpsServer server;

    public VkApiServer(String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        for (JsonElement user : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("id").getAsInt(), user.getAsJsonObject());
        }
    }

    /**
     * Serves with the key store that the build made (-Dvkapi.keyStore), whose password is the
     * trust store's.
     */
    public void start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("vkapi.keyStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/method/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A new access token for this user, as VK's sign-in hands it out.
     */
    public String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /**
     * How many times a method has been called.
     */
    public int calls(String method) {
        return calls.getOrDefault(method, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/method/".length());
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        calls.merge(method, 1, Integer::sum);

        JsonObject answer = new JsonObject();
        try {
            answer.add("response", answer(method, params));
        } catch (VkError e) {
            JsonObject error = new JsonObject();
            error.addProperty("error_code", e.code);
            error.addProperty("error_msg", e.getMessage());
            // VK echoes the request, all but the token, in request_params; the SDK reads it.
            params.remove("access_token");
            params.put("method", method);
            JsonArray echo = new JsonArray();
            for (Map.Entry<String, String> param : params.entrySet()) {
                JsonObject pair = new JsonObject();
                pair.addProperty("key", param.getKey());
                pair.addProperty("value", param.getValue());
                echo.add(pair);
            }
            error.add("request_params", echo);
            answer.add("error", error);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String method, Map<String, String> params) throws VkError {
        Integer self = tokens.get(params.get("access_token"));
        if (self == null) {
            throw new VkError(5, "User authorization failed: invalid access_token.");
        }
        String fields = params.get("fields");
        switch (method) {
            case "friends.get":
                return list(ids(userOrSelf(params.get("user_id"), self), "friends"), params.get("count"), fields);
            case "users.get": {
                // Like VK, users.get reads user_ids alone; without it the answer is the caller.
                String refs = params.get("user_ids");
                JsonArray found = new JsonArray();
                if (refs == null || refs.trim().isEmpty()) {
                    found.add(userObject(users.get(self), fields));
                } else {
                    for (String ref : refs.split(",")) {
                        if (!ref.trim().isEmpty()) {
                            found.add(userObject(find(ref), fields));
                        }
                    }
                }
                return found;
            }
            case "users.getFollowers":
                return list(ids(userOrSelf(params.get("user_id"), self), "followers"), params.get("count"), null);
            case "likes.getList":
                return list(likers(params), params.get("count"), null);
            case "stats.trackVisitor":
                return new JsonPrimitive(1);
            default:
                throw new VkError(3, "Unknown method passed.");
        }
    }

    /**
     * The likers of the profile photo owner_item, found among the users' photo_id values.
     */
    private List<Integer> likers(Map<String, String> params) throws VkError {
        String photoId = params.get("owner_id") + "_" + params.get("item_id");
        if ("photo".equals(params.get("type"))) {
            for (JsonObject user : users.values()) {
                if (user.has("photo_id") && photoId.equals(user.get("photo_id").getAsString())) {
                    return ids(user, "photo_likes");
                }
            }
        }
        throw new VkError(100, "One of the parameters specified was missing or invalid: item_id is invalid.");
    }

    private JsonObject userOrSelf(String ref, int self) throws VkError {
        return ref == null ? users.get(self) : find(ref);
    }

    /**
     * A user by numeric id or by screen name.
     */
    private JsonObject find(String ref) throws VkError {
        String key = ref.trim();
        for (JsonObject user : users.values()) {
            if (key.equals(user.get("id").getAsString())
                    || (user.has("screen_name") && key.equals(user.get("screen_name").getAsString()))) {
                return user;
            }
        }
        throw new VkError(113, "Invalid user id.");
    }

    private static List<Integer> ids(JsonObject user, String listName) {
        List<Integer> ids = new ArrayList<>();
        if (user.has(listName)) {
            for (JsonElement id : user.getAsJsonArray(listName)) {
                ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    /**
     * VK's list answer: the total in "count" and at most "count" (the parameter) items, as user
     * objects with the asked fields when "fields" is given, else as bare ids.
     */
    private JsonObject list(List<Integer> ids, String count, String fields) throws VkError {
        int limit = count == null ? ids.size() : Integer.parseInt(count);
        JsonArray items = new JsonArray();
        for (Integer id : ids.subList(0, Math.min(limit, ids.size()))) {
            if (fields == null) {
                items.add(id);
            } else {
                items.add(userObject(find(String.valueOf(id)), fields));
            }
        }
        JsonObject list = new JsonObject();
        list.addProperty("count", ids.size());
        list.add("items", items);
        return list;
    }

    /**
     * id, first and last name, each asked field that the user has, and "deactivated" where set.
     */
    private static JsonObject userObject(JsonObject user, String fields) {
        List<String> wanted = new ArrayList<>(BASE_FIELDS);
        wanted.add("deactivated");
        if (fields != null) {
            for (String field : fields.split(",")) {
                wanted.add(field.trim());
            }
        }
        JsonObject answer = new JsonObject();
        for (String field : wanted) {
            if (user.has(field) && !answer.has(field)) {
                answer.add(field, user.get(field));
            }
        }
        return answer;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static class VkError extends Exception {
        final int code;

        VkError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
