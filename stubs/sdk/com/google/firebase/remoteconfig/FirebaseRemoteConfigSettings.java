// Stand-in for Firebase Remote Config settings.
package com.google.firebase.remoteconfig;

/**
 * Carries only the developer-mode flag, false unless the builder sets it.
 */
public class FirebaseRemoteConfigSettings {
    private final boolean m_developerMode;

    private FirebaseRemoteConfigSettings(boolean developerMode) { m_developerMode = developerMode; }

    public boolean isDeveloperModeEnabled() { return m_developerMode; }

    public static class Builder {
        private boolean m_developerMode;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            m_developerMode = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() { return new FirebaseRemoteConfigSettings(m_developerMode); }
    }
}
