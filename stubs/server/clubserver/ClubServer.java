/*
 * Stand-in for the club server, which can't be had here: a small working replacement on the JDK's
 * HttpServer. It answers each address the app calls (util/ApiUtil) from the data in club.json
 * beside this file, in the app's answer shape: a string "code", "10" for success, and "data".
 * The bearer token picks the member; a wrong password or an unknown token gets code "11" and a
 * message. Ad and member pictures are served from images/ beside this file.
 */
package clubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ClubServer {
    static final Path HOME = Paths.get("stubs", "server", "clubserver");
    private static ClubServer shared;

    /** What the server answers from; a test may change it. */
    public final JsonObject data;
    private HttpServer http;
    private int port;

    ClubServer(JsonObject data) {
        this.data = data;
    }

    /**
     * Starts the server, once for this JVM, on a free loopback port, and points the app at it
     * through the system property that util/ApiUtil reads.
     */
    public static synchronized ClubServer startForApp() {
        if (shared == null) {
            try (Reader reader = Files.newBufferedReader(HOME.resolve("club.json"))) {
                shared = new ClubServer(JsonParser.parseReader(reader).getAsJsonObject());
                shared.start();
            } catch (IOException e) {
                throw new IllegalStateException("club server: " + e, e);
            }
            System.setProperty("clubapp.server", shared.url());
        }
        return shared;
    }

    /** Listens again, on the same port as before once it has had one. */
    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    public JsonObject memberByToken(String token) {
        for (JsonElement member : data.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("Token").getAsString().equals(token)) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                Path image = HOME.resolve(path.substring(1)).normalize();
                if (!image.startsWith(HOME.resolve("images")) || !Files.isRegularFile(image)) {
                    send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", Files.readAllBytes(image));
                }
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ?", "");
            JsonObject answer;
            synchronized (data) {
                answer = answer(path, token, body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", ("no address " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, String token, JsonObject request) {
        switch (path) {
            case "/api/ads":
                JsonArray ads = data.getAsJsonArray("ads").deepCopy();
                for (JsonElement ad : ads) {
                    absolute(ad.getAsJsonObject(), "ImageUrl");
                }
                return success(ads);
            case "/api/modules":
                return success(data.getAsJsonArray("modules"));
            case "/api/login":
                for (JsonElement element : data.getAsJsonArray("members")) {
                    JsonObject member = element.getAsJsonObject();
                    if (member.get("LoginName").getAsString().equals(text(request, "LoginName"))
                            && member.get("Password").getAsString().equals(text(request, "Password"))) {
                        JsonObject signedIn = new JsonObject();
                        signedIn.add("Token", member.get("Token"));
                        return success(signedIn);
                    }
                }
                return refused("Invalid login name or password.");
            case "/api/profile":
            case "/api/club-details":
            case "/api/notifications":
            case "/api/device":
                break;
            default:
                return null;
        }
        JsonObject member = memberByToken(token);
        if (member == null) {
            return refused("Please sign in again.");
        }
        switch (path) {
            case "/api/profile":
                JsonObject profile = data.getAsJsonObject("app").deepCopy();
                for (String key : new String[]{"Name", "ImageUrl", "CoverUrl"}) {
                    profile.add(key, member.get(key));
                }
                absolute(profile, "ImageUrl");
                return success(profile);
            case "/api/club-details":
                JsonObject details = data.getAsJsonObject("club").deepCopy();
                details.addProperty("code", "10");
                return details;
            case "/api/notifications":
                return success(member.get("Notifications"));
            default:
                JsonObject device = new JsonObject();
                device.add("Token", request.get("Token"));
                device.add("DeviceType", request.get("DeviceType"));
                member.add("Device", device);
                return success(JsonNull.INSTANCE);
        }
    }

    private void absolute(JsonObject object, String key) {
        String value = text(object, key);
        if (!value.isEmpty()) {
            object.addProperty(key, url() + value);
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject success(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "10");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject refused(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "11");
        answer.addProperty("message", message);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
