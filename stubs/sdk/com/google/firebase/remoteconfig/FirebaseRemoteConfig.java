// Stand-in for Firebase Remote Config: there is no server here, so a fetch brings nothing new.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig s_instance;

    private final Map<String, Object> m_defaults = new HashMap<>();
    private final Map<String, Object> m_fetched = new HashMap<>();
    private final Map<String, Object> m_active = new HashMap<>();
    private final FirebaseRemoteConfigInfo m_info = new FirebaseRemoteConfigInfo();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (s_instance == null) s_instance = new FirebaseRemoteConfig();
        return s_instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) { m_info.m_settings = settings; }
    public FirebaseRemoteConfigInfo getInfo() { return m_info; }

    public void setDefaults(Map<String, Object> defaults) {
        m_defaults.clear();
        m_defaults.putAll(defaults);
    }

    /**
     * Completes at once without fetching anything, so activateFetched never finds new values;
     * Firebase fetches from its server.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) { return Tasks.forResult(null); }

    public boolean activateFetched() {
        m_active.putAll(m_fetched);
        return !m_fetched.isEmpty();
    }

    /** The active value, else the default, as a long; 0 when neither is set. */
    public long getLong(String key) {
        Object value = m_active.containsKey(key) ? m_active.get(key) : m_defaults.get(key);
        return (value == null) ? 0 : Long.parseLong(value.toString());
    }
}
