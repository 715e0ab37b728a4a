package net.beltaza.ggwave.lib.platform;

import org.bukkit.plugin.Plugin;

/** Reports an SK module as started. */
public final class Startup {

    private Startup() {}

    /** One info line with the module's name and its version from plugin.yml. */
    public static void melde(Plugin plugin) {
        plugin.getLogger().info(plugin.getName() + " " + plugin.getDescription().getVersion() + " started.");
    }
}
