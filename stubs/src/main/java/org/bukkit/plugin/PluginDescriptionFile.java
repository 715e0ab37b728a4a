/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.plugin;

public final class PluginDescriptionFile {

    private final String name, version;

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName;
        this.version = pluginVersion;
    }

    public String getName() { return name; }

    public String getVersion() { return version; }
}
