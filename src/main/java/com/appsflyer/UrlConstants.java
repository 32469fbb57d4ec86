package com.appsflyer;

/**
 * Addresses of the game server, tried in turn; they come from the setting
 * game.server.urls (a system property, comma separated).
 */
public class UrlConstants {
    public static final String[] BASE_URLS = System.getProperty("game.server.urls", "").split(",");
}
