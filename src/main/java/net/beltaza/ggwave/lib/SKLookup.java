package net.beltaza.ggwave.lib;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Findet SK-Module ueber den Plugin-Manager. */
public final class SKLookup {

    private SKLookup() {}

    /** Sucht ueber den plugin.yml-Namen. */
    public static Plugin find(String name) {
        // Returns null when no plugin of that name is loaded.
        return Bukkit.getPluginManager().getPlugin(name);
    }
}
