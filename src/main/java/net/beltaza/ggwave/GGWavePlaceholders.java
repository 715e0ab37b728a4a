/*
 * Registers a PlaceholderAPI expansion for this plugin and forwards each request's parameter
 * string to plugin.placeholder, without using the player.
 */
package net.beltaza.ggwave;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/**
 * PlaceholderAPI expansion under the identifier {@code skggwave}; requests are
 * answered by the plugin.
 */
final class GGWavePlaceholders extends PlaceholderExpansion {

    private final GGWavePlugin plugin;

    private GGWavePlaceholders(GGWavePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns PlaceholderAPI's result for registering a new expansion instance.
     */
    static boolean register(GGWavePlugin plugin) {
        return new GGWavePlaceholders(plugin).register();
    }

    @Override
    public String getIdentifier() {
        return "skggwave";
    }

    @Override
    public String getAuthor() {
        return "Example Makers";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    /**
     * Returning true keeps the expansion registered across PlaceholderAPI reloads.
     */
    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        return plugin.placeholder(params);
    }
}
