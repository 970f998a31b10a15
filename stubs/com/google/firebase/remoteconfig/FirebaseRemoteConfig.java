/*
 * Stand-in for Firebase Remote Config (the SDK isn't served here and its server can't be
 * reached). A fetch reads the values from the flat JSON object in the file that the system
 * property "firebase.remoteconfig.json" names; with none set it brings nothing. Getters read the
 * activated fetched value first, then the default, then 0, 0.0 or false, converting each from its
 * text and passing over one that doesn't convert.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("1|true|t|yes|y|on", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("0|false|f|no|n|off|", Pattern.CASE_INSENSITIVE);

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        // Each call here makes a new instance, so defaults and activated values set through one
        // instance are not seen through another. The real getInstance gives the one shared
        // instance of the default app.
        return new FirebaseRemoteConfig();
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        String file = System.getProperty("firebase.remoteconfig.json");
        if (file == null) {
            return Tasks.forResult(null);
        }
        try {
            JSONObject values = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, String.valueOf(values.get(key)));
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        Task<Void> fetch = fetch();
        if (!fetch.isSuccessful()) {
            return Tasks.forException(fetch.getException());
        }
        activated.putAll(fetched);
        // This stub always answers true, even when nothing new was fetched. The real SDK answers
        // false when the fetched values were already active.
        return Tasks.forResult(true);
    }

    public long getLong(String key) {
        for (String value : values(key)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return 0L;
    }

    public double getDouble(String key) {
        for (String value : values(key)) {
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return 0.0;
    }

    public boolean getBoolean(String key) {
        for (String value : values(key)) {
            if (TRUE.matcher(value).matches()) return true;
            if (FALSE.matcher(value).matches()) return false;
        }
        return false;
    }

    private List<String> values(String key) {
        List<String> values = new ArrayList<>();
        if (activated.containsKey(key)) values.add(activated.get(key));
        if (defaults.containsKey(key)) values.add(defaults.get(key));
        return values;
    }
}
