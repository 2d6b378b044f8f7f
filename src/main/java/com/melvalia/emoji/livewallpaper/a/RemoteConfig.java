/*
 * Fetches launcher settings from a config server and stores selected keys in preferences. fetch
 * starts an HttpTask on a new thread. Its callback either retries on an empty result or hands the
 * body to parseConfig, which copies the listed keys into the entries AppPrefs reads. Callers are
 * not told when or whether the values change.
 */
package com.melvalia.emoji.livewallpaper.a;

import android.text.TextUtils;
import android.util.Log;

import com.melvalia.emoji.livewallpaper.AppPrefs;

import org.json.JSONObject;

public class RemoteConfig {
    /**
     * Only these keys are copied from the server data; anything else in the response is ignored.
     */
    private static final String[] CONFIG_KEYS = new String[]{
        "launcher_package_name",
        "launcher_app_name"
    };
    private final String TAG = RemoteConfig.class.getSimpleName();
    private static RemoteConfig instance = null;
    private Thread fetchThread;
    /**
     * Counts consecutive empty results and is reset to 0 on success or after the third failure.
     */
    private int retryCount = 0;

    private RemoteConfig() {
    }

    /**
     * Double-checked lazy singleton; the lock is only taken while instance is still null.
     */
    public static RemoteConfig getInstance() {
        if (null == instance) {
            synchronized (RemoteConfig.class) {
                if (null == instance) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }

    public void fetch() {
        // Interrupts an earlier fetch thread that is still alive before a new one is started.
        interruptThread(fetchThread);
        // The path ends in new?field=launcher, so it contains /new? and HttpTask decrypts the body
        // before the callback sees it.
        String url = getServerUrl() + "sl/custom_config/new" + getQueryParam();
        HttpTask task = new HttpTask(url, new Callback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    retryCount++;
                    Log.d(TAG, "config retry num=" + retryCount);
                    // Trace: failures 1 and 2 each trigger another fetch, and the third sets
                    // retryCount back to 0 and stops, so one fetch call makes at most three
                    // requests.
                    if (retryCount < 3) {
                        fetch();
                    } else {
                        retryCount = 0;
                    }
                } else {
                    retryCount = 0;
                    parseConfig(result);
                }
            }
        });
        fetchThread = new Thread(task);
        fetchThread.start();
    }

    private void parseConfig(String json) {
        try {
            JSONObject result = new JSONObject(json);
            if (result.optInt("code") == 200) {
                // data is itself a JSON string nested inside the response, hence the cast and the
                // second parse. A non-string value throws and is logged, so nothing is stored.
                JSONObject data = new JSONObject((String) result.get("data"));
                for (String key : CONFIG_KEYS) {
                    if (data.has(key)) {
                        AppPrefs.putString(key, data.getString(key));
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    private void interruptThread(Thread thread) {
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
    }

    /**
     * The base must end with a slash, because the path is appended without one.
     */
    private String getServerUrl() {
        // The system property config.server points the app at another server.
        return System.getProperty("config.server", "http://www.config-server.example/");
    }

    private String getQueryParam() {
        return "?field=launcher";
    }
}
