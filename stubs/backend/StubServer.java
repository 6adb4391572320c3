// Stand-in for the app's backend (no server can be had): a small HTTP server on loopback answering the ApiService calls, settings/products/WeChat accounts read from stubs/backend/data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    /** A user as the server keeps it; its fields are the user-info reply's data. */
    static class User {
        String id;
        String phone;
        String headimgurl = "";
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    public final JsonObject data;                                    // tests may change what it serves
    private final HttpServer server;
    private final Map<String, String> codes = new HashMap<>();      // verification_key -> phone:code
    private final Map<String, String> lastCodes = new HashMap<>();  // phone -> last code sent
    private final Map<String, User> users = new HashMap<>();        // phone -> user
    private final Map<String, User> tokens = new HashMap<>();       // token -> user
    private final Map<String, String> steps = new HashMap<>();      // phone -> last uploaded steps
    private final Map<String, List<String>> statistics = new HashMap<>(); // type -> values posted
    private int nextId = 10001;

    private StubServer(int port) throws IOException {
        String path = System.getProperty("stub.data", "stubs/backend/data.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8931;
        start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
    }

    // What a test reads to see a call arrive.
    public synchronized String codeOf(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized boolean hasUser(String phone) {
        return users.containsKey(phone);
    }

    public synchronized String stepsOf(String phone) {
        return steps.get(phone);
    }

    public synchronized List<String> statistic(String type) {
        return new ArrayList<>(statistics.getOrDefault(type, new ArrayList<>()));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        User user = tokens.get(ex.getRequestHeaders().getFirst("token"));
        String path = ex.getRequestURI().getPath();
        JsonObject reply;
        switch (path) {
            case "/api/sms/send": {
                String code = String.format("%04d", random.nextInt(10000));
                String key = UUID.randomUUID().toString();
                codes.put(key, p.get("phone") + ":" + code);
                lastCodes.put(p.get("phone"), code);
                JsonObject sms = new JsonObject();
                sms.addProperty("verification_key", key);
                sms.addProperty("smsMsg", "验证码：" + code);
                reply = reply(200, "ok", sms);
                break;
            }
            case "/api/login/phone": {
                String phone = p.get("phone");
                if (!(phone + ":" + p.get("code")).equals(codes.get(p.get("verification_key")))) {
                    reply = reply(400, "验证码错误", null);
                    break;
                }
                codes.remove(p.get("verification_key"));
                User u = users.get(phone);
                if (u == null) {
                    u = new User();
                    u.id = String.valueOf(nextId++);
                    u.phone = phone;
                    users.put(phone, u);
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                reply = reply(200, "登录成功", u);
                reply.addProperty("token", token);
                break;
            }
            case "/api/user/info":
                reply = user == null ? reply(401, "未登录", null) : reply(200, "ok", user);
                break;
            case "/api/products":
                reply = reply(200, "ok", data.get("products"));
                break;
            case "/api/statistic":
                statistics.computeIfAbsent(p.get("type"), k -> new ArrayList<>()).add(p.get("value"));
                reply = reply(200, "ok", null);
                break;
            case "/api/step":
                if (user == null) {
                    reply = reply(401, "未登录", null);
                } else {
                    steps.put(user.phone, p.get("steps"));
                    reply = reply(200, "ok", null);
                }
                break;
            case "/api/user/cancel":
                if (user == null) {
                    reply = reply(401, "未登录", null);
                } else {
                    users.remove(user.phone);
                    tokens.values().removeIf(u -> u == user);
                    reply = reply(200, "注销成功", null);
                }
                break;
            case "/api/gzh":
                reply = reply(200, "ok", data.get("gzh"));
                break;
            case "/api/config":
                reply = reply(200, "ok", data.get("config"));
                break;
            default: {
                // The agreement, customer-service and product pages the settings point at.
                JsonElement title = data.getAsJsonObject("pages").get(path);
                if (title == null) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    String t = title.getAsString();
                    send(ex, 200, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + t
                            + "</title></head><body><h3>" + t + "</h3></body></html>");
                }
                return;
            }
        }
        send(ex, 200, "application/json", gson.toJson(reply));
    }

    private JsonObject reply(int status, String msg, Object body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        if (body != null) reply.add("data", gson.toJsonTree(body));
        return reply;
    }

    // Query string and form body together.
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
