/*
 * Runnable that performs one blocking GET and passes the body to a Callback. RemoteConfig runs it
 * on its own thread. run reads the whole response into memory and decodes it, then closes the
 * streams and the connection before the callback fires, so the callback runs on the same worker
 * thread.
 */
package com.melvalia.emoji.livewallpaper.a;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.melvalia.emoji.livewallpaper.util.AesDecryptor;

import javax.net.ssl.HttpsURLConnection;

public class HttpTask implements Runnable {
    private final String TAG = HttpTask.class.getSimpleName();
    private String url;
    private Callback callback;

    public HttpTask(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        String result = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        HttpURLConnection conn = null;
        Log.d(TAG, url);
        // Only a prefix check: a URL starting with https is cast to HttpsURLConnection, and all
        // others use the plain class.
        boolean isHttps = url.startsWith("https");
        try {
            URL _url = new URL(url);
            if (isHttps) {
                conn = (HttpsURLConnection) _url.openConnection();
            } else {
                conn = (HttpURLConnection) _url.openConnection();
            }
            // Five seconds each for connect and read; a timeout throws, lands in the catch and
            // leaves result null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Close");
            int code = conn.getResponseCode();
            // Any status other than 200 leaves result null.
            if (code == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                baos = new ByteArrayOutputStream();
                int len;
                byte buffer[] = new byte[2048];
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                baos.flush();
                // Bodies from URLs containing /new? go through AesDecryptor.decrypt, as
                // RemoteConfig's config path does, after the bytes are turned into a string with
                // the platform default charset. All other bodies are read as UTF-8.
                if (url.contains("/new?")) {
                    result = AesDecryptor.decrypt(baos.toString());
                } else {
                    result = baos.toString("UTF-8");
                }
                Log.d(TAG, result);
            } else {
                Log.d(TAG, url + "-->request error:" + code);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            closeQuietly(baos, is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Called once per run, after cleanup, with null on an error, a timeout or a non-200
        // status.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Closes each non-null resource in argument order; exceptions are printed rather than
     * rethrown, so cleanup never changes what the callback receives.
     */
    private void closeQuietly(Closeable... closeables) {
        try {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
