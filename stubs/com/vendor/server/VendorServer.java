package com.vendor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for the vendor's config/time server and the IP-location service, servers that can't be
 * had: one small HTTP server on 127.0.0.1 answering what the ad layer asks, from the config JSON
 * and the country table it is given.
 * <ul>
 * <li>POST /v3/service/getInfo keeps the posted stats and answers {"code":10000,"data":...}, the
 * config encrypted as ConfigCipher decrypts it: Base64 of a 16-byte IV and the AES/CBC/PKCS5Padding
 * ciphertext, keyed by the MD5 of the key string (the MD5 of the app's signature);</li>
 * <li>POST /v2/service/getTime answers {"time":...}, its clock in seconds;</li>
 * <li>GET /json answers the caller's IP and its country from the table (none when unlisted).</li>
 * </ul>
 * The app reaches it through the vendor.host setting (ServerApi.url), the value start returns.
 */
public class VendorServer {
    private final String configJson;
    private final String key;
    private final Map<String, String> countries;
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /**
     * countries maps a caller's IP address to its country code.
     */
    public VendorServer(String configJson, String key, Map<String, String> countries) {
        this.configJson = configJson;
        this.key = key;
        this.countries = countries;
    }

    /**
     * Listens on 127.0.0.1 at port, any free one for 0, and returns "127.0.0.1:port".
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v3/service/getInfo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    answer(exchange, 405, "");
                    return;
                }
                reports.add(read(exchange.getRequestBody()));
                try {
                    answer(exchange, 200, new JSONObject().put("code", 10000).put("data", encrypt(configJson)).toString());
                } catch (Exception e) {
                    answer(exchange, 500, "");
                }
            }
        });
        server.createContext("/v2/service/getTime", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    answer(exchange, 405, "");
                    return;
                }
                read(exchange.getRequestBody());
                answer(exchange, 200, "{\"time\":" + System.currentTimeMillis() / 1000 + "}");
            }
        });
        server.createContext("/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                try {
                    JSONObject location = new JSONObject().put("ip", ip);
                    if (countries.containsKey(ip)) {
                        location.put("country", countries.get(ip));
                    }
                    answer(exchange, 200, location.toString());
                } catch (Exception e) {
                    answer(exchange, 500, "");
                }
            }
        });
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The stats bodies posted to getInfo, oldest first.
     */
    public List<String> reports() {
        return reports;
    }

    private String encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
