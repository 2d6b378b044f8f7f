/*
 * Stand-in for the config server, which can't be reached here. It answers
 * GET /sl/custom_config/new?field=launcher on a loopback port with
 * {"code":<code>,"data":"<JSON text with launcher_package_name and launcher_app_name>"}, built from
 * the values it is started with and encrypted the way AesDecryptor reads it: Base64 of a random
 * 16-byte IV followed by the AES/CBC/PKCS5Padding ciphertext.
 */
package com.melvalia.emoji.livewallpaper.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigServer {
    private static final byte[] KEY = "rain-lwp-config!".getBytes(StandardCharsets.UTF_8);

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    public ConfigServer(int code, String launcherPackage, String launcherName) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sl/custom_config/new", exchange -> {
            byte[] body;
            try {
                JSONObject data = new JSONObject()
                        .put("launcher_package_name", launcherPackage)
                        .put("launcher_app_name", launcherName);
                body = encrypt(new JSONObject().put("code", code).put("data", data.toString()).toString());
            } catch (JSONException | GeneralSecurityException e) {
                throw new IOException(e);
            }
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base URL that the app's config.server setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] encrypt(String text) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getEncoder().encode(out);
    }
}
