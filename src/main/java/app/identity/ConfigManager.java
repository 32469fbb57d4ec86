package app.identity;

import api.model.Catalog;

/** The game's configuration from the server's login answer: its catalog and the interstitial interval. */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public static class Config {
        public Catalog catalog;
        /** Seconds that must pass between two interstitials. */
        public float scale;
    }

    private Config config = new Config();

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public float getScale() {
        return config.scale;
    }
}
