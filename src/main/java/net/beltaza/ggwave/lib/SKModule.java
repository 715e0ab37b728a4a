/*
 * Base plugin class that can disable itself and check whether a command belongs to it.
 */
package net.beltaza.ggwave.lib;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class SKModule extends JavaPlugin {
    protected final void disableSelf() { getServer().getPluginManager().disablePlugin(this); }
    /**
     * A null command gives false; otherwise this plugin is compared with the command's owning
     * plugin.
     */
    protected final boolean owns(PluginCommand command) { return command != null && equals(command.getPlugin()); }
}
