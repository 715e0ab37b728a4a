/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.plugin;

public final class PluginDescriptionFile {

    private final String name, version, main;

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName;
        this.version = pluginVersion;
        this.main = mainClass;
    }

    public String getName() { return name; }

    public String getVersion() { return version; }

    public String getMain() { return main; }
}
