/*
 * Stand-in for the game platform's server (a game's server is not rebuilt): a small HTTPS server on
 * the JDK's com.sun.net.httpserver for a loopback port, with a certificate that the JDK's keytool
 * makes for 127.0.0.1 and the event host, and a CONNECT proxy that leads the event host to it. Its
 * replies are computed from what was sent, and it keeps every request so that a run can read what
 * reached it.
 */
package org.standin.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformServer {

    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private static final class Account {
        String uid;
        String token;
        String username;
        String password;
        int type;
        String deviceId;
        String use3rd = "0";
    }

    /** The platform's event host, which the SDK names itself and reaches through the proxy. */
    private static final String EVENT_HOST = "hk.api.platform.example";
    private static final Map<String, String> PRICES = new HashMap<>();
    private static final Map<String, Color> IMAGES = new HashMap<>();
    private static SSLContext tls;

    static {
        PRICES.put("gem_60", "0.99");
        PRICES.put("gem_300", "4.99");
        PRICES.put("gem_980", "14.99");
        IMAGES.put("/nav/icon.png", new Color(0xF9A825));
        IMAGES.put("/nav/bg.png", new Color(0x37474F));
        IMAGES.put("/nav/account.png", new Color(0x1565C0));
        IMAGES.put("/nav/paylist.png", new Color(0xC62828));
        IMAGES.put("/board/close.png", new Color(0x6A1B9A));
    }

    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private final Set<String> usedOrders = new HashSet<>();
    private HttpsServer server;
    private ServerSocket proxy;
    private int port;
    private int proxyPort;
    private int counter;

    /** Starts on free loopback ports, or on the ports it had before when restarted. */
    public synchronized int start() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
        proxy = new ServerSocket(proxyPort, 50, InetAddress.getByName("127.0.0.1"));
        proxyPort = proxy.getLocalPort();
        ServerSocket listening = proxy;
        daemon(() -> {
            try {
                while (true) {
                    Socket client = listening.accept();
                    daemon(() -> tunnel(client));
                }
            } catch (IOException closed) {
                // stopped
            }
        });
        return port;
    }

    public synchronized void stop() throws IOException {
        server.stop(0);
        proxy.close();
    }

    /**
     * The certificate's TLS context, made once. The host trusts it, as a device trusts the
     * platform's certificate.
     */
    public static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            File store = File.createTempFile("platform", ".p12");
            store.delete();
            store.deleteOnExit();
            String password = UUID.randomUUID().toString();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "platform", "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-validity", "2",
                    "-ext", "SAN=ip:127.0.0.1,dns:" + EVENT_HOST, "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", password).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password.toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password.toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        }
        return tls;
    }

    /** The port of the proxy that answers CONNECT for any host by joining the client to this server. */
    public int proxyPort() {
        return proxyPort;
    }

    private void tunnel(Socket client) {
        try (Socket from = client; Socket to = new Socket("127.0.0.1", port)) {
            InputStream in = from.getInputStream();
            // The CONNECT request's head ends with an empty line.
            for (int matched = 0; matched < 4; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                matched = b == "\r\n".charAt(matched % 2) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> copy(in, to));
            copy(to.getInputStream(), from);
        } catch (IOException closed) {
            // either side closed
        }
    }

    private static void copy(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException closed) {
            // either side closed
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    public String host() {
        return "127.0.0.1:" + port;
    }

    public int port() {
        return port;
    }

    /** The parameters of every request to the path, oldest first. */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.equals(path)) {
                    found.add(request.params);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        requests.add(new Request(path, params));
        String base = "https://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (IMAGES.containsKey(path)) {
                send(exchange, "image/png", png(IMAGES.get(path)));
            } else if (path.startsWith("/api/") || path.equals("/event/log")) {
                send(exchange, "application/json", api(path, params, base).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                String page = page(path, params);
                if (page == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                } else {
                    send(exchange, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            send(exchange, "application/json", error(e.toString()).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The operator moves an account to the third-party payment page; its next login reply says so. */
    public synchronized void useThirdPartyPayment(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                account.use3rd = "1";
            }
        }
    }

    private synchronized JSONObject api(String path, Map<String, String> p, String base) throws Exception {
        switch (path) {
            case "/api/user/autologin": {
                String md5 = p.get("md5");
                if (md5 == null || md5.isEmpty()) {
                    return error("md5 missing");
                }
                Account account = accounts.get("md5:" + md5);
                if (account == null) {
                    account = create("md5:" + md5, 1);
                    account.username = "player" + account.uid;
                    account.password = UUID.randomUUID().toString().substring(0, 8);
                }
                return ok(accountJson(account));
            }
            case "/api/login": {
                if ("2".equals(p.get("type"))) {
                    String deviceId = p.get("device_id");
                    if (deviceId == null || deviceId.isEmpty()) {
                        return error("device_id missing");
                    }
                    Account account = accounts.get("guest:" + deviceId);
                    if (account == null) {
                        account = create("guest:" + deviceId, 2);
                        account.deviceId = deviceId;
                    }
                    return ok(accountJson(account));
                }
                for (Account account : accounts.values()) {
                    if (account.username != null && account.username.equals(p.get("username"))
                            && account.password.equals(p.get("password"))) {
                        account.token = UUID.randomUUID().toString();
                        return ok(accountJson(account));
                    }
                }
                return error("wrong username or password");
            }
            case "/api/user/newLogin": {
                Account account = signedIn(p);
                return account == null ? error("token expired") : ok(accountJson(account));
            }
            case "/api/user/logout": {
                for (Account account : accounts.values()) {
                    if (account.uid.equals(p.get("uid"))) {
                        account.token = null;
                    }
                }
                return ok(new JSONObject());
            }
            case "/api/navigation/getNew": {
                JSONObject navigation = new JSONObject()
                        .put("version_code", "3")
                        .put("icon", new JSONObject().put("pic_url", "/nav/icon.png"))
                        .put("bg", new JSONObject().put("pic_url", "/nav/bg.png"))
                        .put("items", new JSONArray()
                                .put(new JSONObject().put("image_url", "/nav/account.png").put("url", "/info"))
                                .put(new JSONObject().put("image_url", "/nav/paylist.png").put("url", "/paylist")));
                return ok(new JSONObject().put("web_frame_color", "#37474F")
                        .put("frame", new JSONObject().put("title", "Game Center"))
                        .put("navigation", navigation));
            }
            case "/api/push/getpushData": {
                if (signedIn(p) == null) {
                    return error("token expired");
                }
                JSONArray content = new JSONArray();
                for (int i = 1; i <= 2; i++) {
                    content.put(new JSONObject().put("url", base + "/board/" + i)
                            .put("html", "<html><body><h1>Board " + i + "</h1></body></html>"));
                }
                return ok(new JSONObject().put("close_url", base + "/board/close.png")
                        .put("msg", "Don't show again today").put("content", content));
            }
            case "/api/navigation/language":
                return ok(languagePack(p.get("language")));
            case "/api/payment/initOrder": {
                String product = p.get("product_id");
                if (!PRICES.containsKey(product)) {
                    return error("unknown product " + product);
                }
                String orderId = "ORDER" + (++counter);
                orders.put(orderId, product);
                return ok(new JSONObject().put("order_id", orderId));
            }
            case "/api/payment/newAndroid": {
                JSONObject purchase = new JSONObject(p.get("purchase_data"));
                String orderId = p.get("order_id");
                String product = orders.get(orderId);
                if (product == null || !product.equals(purchase.optString("productId"))
                        || !orderId.equals(purchase.optString("developerPayload")) || !usedOrders.add(orderId)) {
                    return error("purchase refused");
                }
                return ok(new JSONObject().put("price", PRICES.get(product)));
            }
            default:
                return ok(new JSONObject());
        }
    }

    private String page(String path, Map<String, String> p) {
        switch (path) {
            case "/info/newLogout":
                return html("Logout", "<a id=\"logout\" href=\"/api/user/logout\">Log out</a>"
                        + "<script>location.href='/api/user/logout';</script>");
            case "/info":
            case "/paylist":
                return html(path.substring(1), "<h1>" + path.substring(1) + "</h1>");
            case "/board/1":
            case "/board/2":
                return html("Board", "<h1>" + path + "</h1>");
            case "/androidpay": {
                String payId = p.get("pay_id");
                String price = PRICES.get(payId);
                if (price == null) {
                    return html("Payment", "<p>Unknown product</p>");
                }
                String result = "/androidpay/result?pay_id=" + payId + "&price=" + price + "&status=";
                return html("Payment", "<p>" + payId + " " + price + " USD</p>"
                        + "<a href=\"" + result + "10001\">Pay</a> <a href=\"" + result + "10004\">Pay later</a> "
                        + "<a href=\"" + result + "10002\">Fail</a>");
            }
            case "/androidpay/result":
                return html("Payment", "<p>Status " + p.get("status") + "</p>");
            default:
                return null;
        }
    }

    private static JSONObject languagePack(String language) throws Exception {
        boolean french = language != null && language.startsWith("fr");
        return new JSONObject()
                .put("tb_login_fail", french ? "Échec de la connexion" : "Sign-in failed")
                .put("tb_dialog_message", french ? "Chargement…" : "Please wait…")
                .put("tb_failed_to_init_order", french ? "Commande impossible" : "The order could not be created")
                .put("tb_try_again", french ? "Réessayer" : "Retry")
                .put("tb_cancel", french ? "Annuler" : "Close");
    }

    /** The account whose uid and token were sent, or null. */
    private Account signedIn(Map<String, String> p) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(p.get("uid")) && account.token != null && account.token.equals(p.get("token"))) {
                return account;
            }
        }
        return null;
    }

    private Account create(String key, int type) {
        Account account = new Account();
        account.uid = String.valueOf(1000 + (++counter));
        account.token = UUID.randomUUID().toString();
        account.type = type;
        accounts.put(key, account);
        return account;
    }

    private static JSONObject accountJson(Account account) throws Exception {
        JSONObject data = new JSONObject().put("uid", account.uid).put("token", account.token)
                .put("type", account.type).put("use_3rd", account.use3rd);
        if (account.deviceId != null) {
            data.put("device_id", account.deviceId);
        } else {
            data.put("username", account.username).put("password", account.password);
        }
        return data;
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("status", 200).put("data", data);
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("status", 500).put("messages", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String html(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
