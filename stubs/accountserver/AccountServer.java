package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app maker's account and payment server: on loopback port 18631 (the manifest's
 * SERVER_URL), form-encoded POSTs answered in JSON: config, register, login, delete (password
 * checked) and pay, which always answers unpaid. Users live in memory; only grant gives a feature.
 */
public class AccountServer {
    private static AccountServer running;
    private final Map<String, String[]> users = new ConcurrentHashMap<>();
    private final HttpServer server;

    private AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18631), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server once. Each test sandbox loads its own copy of this class, so the one last
     * started (kept in the system properties) is stopped first and this copy serves.
     */
    public static synchronized AccountServer start() {
        Object current = System.getProperties().get("accountserver");
        if (running == null || running.server != current) {
            try {
                if (current != null) {
                    ((HttpServer) current).stop(0);
                }
                running = new AccountServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.getProperties().put("accountserver", running.server);
        }
        return running;
    }

    /** Gives a registered user a feature (a FeatureEnum name); only a test calls this. */
    public void grant(String name, String feature) {
        users.computeIfPresent(name, (key, user) -> new String[]{user[0], user[1] + feature + ","});
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath(), msg = null;
        String name = form.getOrDefault("name", ""), password = form.getOrDefault("password", "");
        String[] user = users.get(name);
        Map<String, Object> answer = new HashMap<>();
        if (path.equals("/config")) {
            Map<String, String> config = new HashMap<>();
            config.put("need_pay", "true");
            config.put("kefu_qq", "客服QQ 800100");
            answer.put("config", config);
        } else if (path.equals("/register")) {
            if (user != null) {
                msg = "该帐号已被注册";
            } else {
                users.put(name, user = new String[]{password, ""});
            }
        } else if (user == null || !user[0].equals(password)) {
            msg = "帐号或密码错误";
        } else if (path.equals("/delete")) {
            users.remove(name);
        } else if (path.equals("/pay")) {
            msg = "订单未支付，VIP未开通";
        }
        answer.put("ok", msg == null);
        answer.put("msg", msg == null ? "" : msg);
        answer.put("features", msg == null && user != null ? user[1] : "");
        byte[] out = new JSONObject(answer).toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }
}
