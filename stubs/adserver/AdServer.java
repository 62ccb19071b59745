/*
 * Stand-in for the ad network's server, which can't be had here: not the real server, only what
 * the SDK's jobs need, JDK only. Start it with: java stubs/adserver/AdServer.java <port>
 * Under /api/ads/v2/android/ it answers GET impression (an ad of its small inventory) and POST
 * conversion (a verification token for an impression it issued); GET /image/<rrggbb>.png gives a
 * small PNG of that colour.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class AdServer {
    public static final String BASE_PATH = "/api/ads/v2/android/";
    /** Ad unit id to its ad id; the native unit's ad has a card step and a full-screen step. */
    private static final Map<String, Integer> INVENTORY = Map.of("native-demo", 101, "reward-demo", 202);
    private static final Pattern IMPRESSION_ID = Pattern.compile("\"ImpressionId\":\"([^\"]*)\"");

    private final HttpServer server;
    /** Impression id to the ad unit it was issued for. */
    private final Map<String, String> issued = new ConcurrentHashMap<>();
    /** The query of each impression request received. */
    public final List<Map<String, String>> impressionRequests = Collections.synchronizedList(new ArrayList<>());
    /** The body of each conversion received, accepted or not. */
    public final List<String> conversions = Collections.synchronizedList(new ArrayList<>());

    private AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AdServer start(int port) throws IOException {
        return new AdServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The verification token of an impression's conversion. */
    public static String tokenFor(String impressionId) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(("verified:" + impressionId).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < 16; i++)
                token.append(String.format("%02x", hash[i]));
            return token.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals(BASE_PATH + "impression") && exchange.getRequestMethod().equals("GET")) {
                impression(exchange);
            } else if (path.equals(BASE_PATH + "conversion") && exchange.getRequestMethod().equals("POST")) {
                conversion(exchange);
            } else if (path.matches("/image/[0-9a-f]{6}\\.png")) {
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                int rgb = Integer.parseInt(path.substring(7, 13), 16);
                for (int x = 0; x < 8; x++)
                    for (int y = 0; y < 8; y++)
                        image.setRGB(x, y, rgb);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, 200, "image/png", png.toByteArray());
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void impression(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        impressionRequests.add(query);
        String unit = query.get("AdUnitId");
        Integer adId = unit == null ? null : INVENTORY.get(unit);
        if (adId == null) {
            json(exchange, 400, errors(404, "Ad unit not found: " + unit));
            return;
        }
        String impressionId = UUID.randomUUID().toString();
        issued.put(impressionId, unit);
        String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/image/";
        String steps;
        if (unit.equals("native-demo")) {
            steps = "\"0\":" + step("Native", "OnClick", "OnClick", "Fresh bread, baked daily", images + "3366cc.png", images)
                    + ",\"1\":" + step("Interstitial", "None", "None", "Order now and get 10% off", images + "cc6633.png", images);
        } else {
            steps = "\"0\":" + step("Interstitial", "OnClick", "None", "Watch the trailer", images + "33aa55.png", images);
        }
        json(exchange, 200, "{\"ImpressionId\":\"" + impressionId + "\",\"AdId\":" + adId
                + ",\"PreloadUrl\":\"" + images + "33aa55.png\",\"RefreshInterval\":30000,\"AdSteps\":{" + steps + "}}");
    }

    private static String step(String type, String clickEvent, String nextStepEvent, String body, String previewImage, String images) {
        return "{\"StepType\":\"" + type + "\",\"ClickEvent\":\"" + clickEvent + "\",\"NextStepEvent\":\"" + nextStepEvent
                + "\",\"Body\":\"" + body + "\",\"Advertiser\":\"Corner Bakery\",\"CallToAction\":\"Visit\",\"PreviewImageUrl\":\""
                + previewImage + "\",\"AdMarkImageUrl\":\"" + images + "ffcc00.png\"}";
    }

    private void conversion(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        conversions.add(body);
        Matcher matcher = IMPRESSION_ID.matcher(body);
        if (!matcher.find() || !issued.containsKey(matcher.group(1))) {
            json(exchange, 400, errors(403, "Unknown impression"));
            return;
        }
        json(exchange, 200, "{\"VerificationToken\":\"" + tokenFor(matcher.group(1))
                + "\",\"TrackingId\":\"" + UUID.randomUUID() + "\"}");
    }

    private static String errors(int code, String message) {
        return "{\"Errors\":[{\"Code\":" + code + ",\"Message\":\"" + message.replace("\"", "'") + "\"}]}";
    }

    private static void json(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer server = start(Integer.parseInt(args[0]));
        System.out.println("Stand-in ad server on http://127.0.0.1:" + server.port() + BASE_PATH);
    }
}
