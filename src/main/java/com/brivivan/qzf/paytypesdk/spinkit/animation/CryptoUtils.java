/*
 * Encrypts a request for the gateway in two layers. generateKey makes a fresh AES-128 key, encrypt
 * seals a map's JSON with that key, and encryptKey wraps the same key with the gateway's RSA
 * public key, which it reads from a system property. A caller therefore needs one key from
 * generateKey for both calls, and the gateway must unwrap the key to open the payload. Every value
 * goes in and out as unwrapped Base64, and each method swallows its exceptions and returns null,
 * so callers must check for null.
 */
package com.brivivan.qzf.paytypesdk.spinkit.animation;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The gateway's request encoding: the JSON payload is encrypted with a fresh AES-128 key
 * (AES/GCM, a random 12-byte IV put before the cipher text), and that key is encrypted with the
 * gateway's RSA public key (RSA/ECB/PKCS1Padding). All values travel as Base64 (no line breaks).
 * The public key (Base64 of its X.509 form) is read from the system property
 * {@value #PUBLIC_KEY_PROPERTY}. Each method answers null when it cannot do its work.
 */
public final class CryptoUtils {

    /**
     * If this property is not set, encryptKey always returns null.
     */
    public static final String PUBLIC_KEY_PROPERTY = "paytypesdk.gateway.publicKey";

    /**
     * 12 bytes is the usual GCM nonce length. The same length must be split off the front when the
     * data is decrypted.
     */
    private static final int IV_LENGTH = 12;
    /**
     * doFinal appends a 16-byte tag, so the sealed output is always 16 bytes longer than the JSON.
     */
    private static final int TAG_BITS = 128;

    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtils() {
    }

    /**
     * A fresh AES key, Base64.
     */
    public static String generateKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // The shared SecureRandom seeds every key, and 128 bits gives 16 key bytes, which
            // Base64 encodes as 24 characters.
            generator.init(128, RANDOM);
            return Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The map as JSON, encrypted with the key: Base64 of IV and cipher text.
     */
    public static String encrypt(String key, Map<String, Object> data) {
        try {
            // A new random IV is drawn on every call; GCM's security depends on an IV never
            // repeating under the same key.
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The key string must decode to 16, 24 or 32 bytes; any other length throws, and the
            // method returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"),
                    new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(new JSONObject(data).toString().getBytes(StandardCharsets.UTF_8));
            // The IV goes first, then the cipher text and tag. For example, 30 bytes of JSON seal
            // to 46 bytes, 58 bytes in total, which is 80 Base64 characters.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The key's bytes encrypted with the gateway's public key, Base64.
     */
    public static String encryptKey(String key) {
        try {
            // A missing property gives null, and decoding it throws, so the catch turns it into a
            // null result.
            String publicKey = System.getProperty(PUBLIC_KEY_PROPERTY);
            PublicKey gatewayKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, gatewayKey);
            // The raw key bytes are encrypted, not their Base64 text. With a 2048-bit RSA key the
            // output is 256 bytes, or 344 Base64 characters.
            return Base64.encodeToString(cipher.doFinal(Base64.decode(key, Base64.NO_WRAP)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
