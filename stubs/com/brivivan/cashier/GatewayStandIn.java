// Stand-in for the cashier payment gateway (https://cashapi.paygateway.example/gateway/trade,
// paths /record/info and /pay), a billing server.
package com.brivivan.cashier;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * It listens on 127.0.0.1 (a free port), makes its
 * own RSA key pair, decrypts each request as the SDK's CryptoUtils encodes it (RSA/ECB/PKCS1 for
 * the AES key, AES/GCM with the IV in front for the JSON payload) and answers from the trades it
 * was given: /record/info with the trade's function codes and pay extras, /pay with the prepay
 * data of the asked function code. Unknown tokens, codes the trade does not offer and requests it
 * cannot decrypt get an error code. {@link #pointSdkHere()} sets the SDK's system properties.
 */
public class GatewayStandIn implements Closeable {

    public static final String URL_PROPERTY = "paytypesdk.gateway.url";
    public static final String PUBLIC_KEY_PROPERTY = "paytypesdk.gateway.publicKey";

    /** One cashier trade, found by the token at the end of the cashier url. */
    public static class Trade {
        final String tokenId;
        final Map<String, String> prepayData = new LinkedHashMap<>();
        final List<JSONObject> payExtras = new ArrayList<>();

        public Trade(String tokenId) {
            this.tokenId = tokenId;
        }

        /** Offers a function code; prepayData is what /pay answers for it (null: none). */
        public Trade funcCode(String funcCode, String prepayData) {
            this.prepayData.put(funcCode, prepayData);
            return this;
        }

        /** Adds an entry to the trade's payExtraList (a JSON object). */
        public Trade payExtra(String json) {
            try {
                payExtras.add(new JSONObject(json));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }

    private final Map<String, Trade> trades = new ConcurrentHashMap<>();
    private final KeyPair keyPair;
    private final HttpServer server;

    private GatewayStandIn(Trade... trades) throws Exception {
        for (Trade trade : trades) {
            this.trades.put(trade.tokenId, trade);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gateway/trade/", this::handle);
        server.start();
    }

    /** Starts a gateway that knows the given trades. */
    public static GatewayStandIn start(Trade... trades) throws Exception {
        return new GatewayStandIn(trades);
    }

    /** The trade of the token, added while the gateway runs if it is new; give it its function codes. */
    public Trade trade(String tokenId) {
        return trades.computeIfAbsent(tokenId, Trade::new);
    }

    /** Base address, in place of https://cashapi.paygateway.example/gateway/trade. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway/trade";
    }

    /** The public key, Base64 of its X.509 form. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** Sets the system properties that point the pay SDK at this gateway. */
    public GatewayStandIn pointSdkHere() {
        System.setProperty(URL_PROPERTY, url());
        System.setProperty(PUBLIC_KEY_PROPERTY, publicKey());
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            JSONObject request = decrypt(new JSONObject(read(exchange.getRequestBody())));
            Trade trade = trades.get(request.optString("tokenId"));
            if (path.endsWith("/record/info")) {
                answer = tradeInfo(trade);
            } else if (path.endsWith("/pay")) {
                answer = pay(trade, request.optString("funcCode"));
            } else {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            answer = error("P10001", "request could not be decrypted: " + e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String tradeInfo(Trade trade) throws JSONException {
        if (trade == null) {
            return error("P40004", "trade not found");
        }
        JSONObject data = new JSONObject();
        data.put("tokenId", trade.tokenId);
        data.put("funcCodeList", new JSONArray(trade.prepayData.keySet()));
        if (!trade.payExtras.isEmpty()) {
            data.put("payExtraList", new JSONArray(trade.payExtras));
        }
        return ok(data);
    }

    private String pay(Trade trade, String funcCode) throws JSONException {
        if (trade == null) {
            return error("P40004", "trade not found");
        }
        if (!trade.prepayData.containsKey(funcCode)) {
            return error("P40005", "function code not offered for this trade: " + funcCode);
        }
        JSONObject data = new JSONObject();
        data.put("funcCode", funcCode);
        data.putOpt("prepayData", trade.prepayData.get(funcCode));
        return ok(data);
    }

    private JSONObject decrypt(JSONObject body) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        byte[] key = rsa.doFinal(Base64.getDecoder().decode(body.getString("key")));
        byte[] sealed = Base64.getDecoder().decode(body.getString("data"));
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(128, Arrays.copyOfRange(sealed, 0, 12)));
        byte[] plain = aes.doFinal(sealed, 12, sealed.length - 12);
        return new JSONObject(new String(plain, StandardCharsets.UTF_8));
    }

    private static String ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", "P00000").put("msg", "success").put("data", data).toString();
    }

    private static String error(String code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
