// Stand-in for the platform's open API server (https://openapi.renvivex.com and its sandbox), which
// can't be had here: HTTPS on this machine's port 443, answering get-user-info from openapi-data.json,
// which holds the apps and users of each host name.
package com.renvivex.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

public class OpenApiServer {

    public static final String GET_USER_INFO_PATH = "/renvivex-study-machine/external-app-login/get-user-info";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final JsonObject data;

    private OpenApiServer(JsonObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("open-API stand-in listening on https://" + InetAddress.getLoopbackAddress().getHostAddress() + ":443");
    }

    /** Starts the stand-in on port 443 of the loopback address; stop it with stop(0). */
    public static HttpsServer start() throws IOException, GeneralSecurityException {
        JsonObject data;
        try (InputStream in = OpenApiServer.class.getResourceAsStream("/openapi-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = OpenApiServer.class.getResourceAsStream("/openapi.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        OpenApiServer handler = new OpenApiServer(data);
        server.createContext("/", handler::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        try {
            byte[] answer = answer(exchange, body);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        } catch (Refusal refusal) {
            exchange.getResponseHeaders().set("x-sw-message", refusal.getMessage());
            exchange.sendResponseHeaders(refusal.status, -1);
        } catch (GeneralSecurityException e) {
            exchange.getResponseHeaders().set("x-sw-message", e.toString());
            exchange.sendResponseHeaders(500, -1);
        }
        exchange.close();
    }

    private byte[] answer(HttpExchange exchange, byte[] body) throws Refusal, GeneralSecurityException {
        if (!GET_USER_INFO_PATH.equals(exchange.getRequestURI().getPath())) {
            throw new Refusal(404, "unknown path");
        }
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        if (!data.has(host)) {
            throw new Refusal(404, "unknown host");
        }
        JsonObject apps = data.getAsJsonObject(host).getAsJsonObject("apps");
        JsonObject users = data.getAsJsonObject(host).getAsJsonObject("users");
        String appId = exchange.getRequestHeaders().getFirst("x-sw-app-id");
        if (appId == null || !apps.has(appId)) {
            throw new Refusal(403, "unknown app");
        }
        String secret = apps.get(appId).getAsString();
        String contentMd5 = exchange.getRequestHeaders().getFirst("x-sw-content-md5");
        if (body.length != 0 && !Base64.getEncoder().encodeToString(md5(body)).equals(contentMd5)) {
            throw new Refusal(400, "content md5 mismatch");
        }
        if (!sign(exchange, secret).equals(exchange.getRequestHeaders().getFirst("x-sw-sign"))) {
            throw new Refusal(403, "sign mismatch");
        }
        JsonObject dto;
        try {
            dto = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("requestBody").getAsJsonObject("externalLoginParamDto");
        } catch (RuntimeException e) {
            throw new Refusal(400, "bad request body");
        }
        if (dto == null || !dto.has("token") || !users.has(dto.get("token").getAsString())) {
            throw new Refusal(403, "unknown token");
        }
        if (!dto.has("appId") || !appId.equals(dto.get("appId").getAsString())) {
            throw new Refusal(403, "app id mismatch");
        }
        JsonObject user = users.getAsJsonObject(dto.get("token").getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("userName", user.get("userName").getAsString());
        result.addProperty("avatar", user.get("avatar").getAsString());
        result.addProperty("encryptedPhone", encryptPhone(user.get("phone").getAsString(), appId, secret));
        result.addProperty("infoExtAsString", user.get("infoExt").toString());
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Rebuilds the signed map from the queries, the x-sw-* headers and the listed sign headers. */
    private static String sign(HttpExchange exchange, String secret) throws GeneralSecurityException {
        Map<String, String> signed = new TreeMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                signed.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        exchange.getRequestHeaders().forEach((name, values) -> {
            if (name.toLowerCase().startsWith("x-sw-")) {
                signed.put(name.toLowerCase(), values.get(0));
            }
        });
        signed.remove("x-sw-sign");
        String signHeaders = signed.getOrDefault("x-sw-sign-headers", "");
        for (String name : signHeaders.split(",")) {
            if (!name.isEmpty()) {
                signed.put(name, exchange.getRequestHeaders().getFirst(name));
            }
        }
        StringBuilder text = new StringBuilder();
        signed.forEach((name, value) -> {
            if (value != null && !value.isEmpty()) {
                text.append(name).append(value);
            }
        });
        byte[] digest;
        if ("md5".equals(signed.get("x-sw-sign-type"))) {
            digest = md5((secret + text + secret).getBytes(StandardCharsets.UTF_8));
        } else {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            digest = mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** AES/CBC/PKCS5Padding, key the app id and IV the Base64 of the secret, each made 16 long. */
    private static String encryptPhone(String phone, String appId, String secret) throws GeneralSecurityException {
        String iv = Base64.getEncoder().encodeToString(secret.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(toLength(appId).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(toLength(iv).getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(phone.getBytes(StandardCharsets.UTF_8)));
    }

    private static String toLength(String s) {
        StringBuilder padded = new StringBuilder(s.length() > 16 ? s.substring(0, 16) : s);
        while (padded.length() < 16) {
            padded.append('0');
        }
        return padded.toString();
    }

    private static byte[] md5(byte[] bytes) throws GeneralSecurityException {
        return MessageDigest.getInstance("MD5").digest(bytes);
    }

    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
