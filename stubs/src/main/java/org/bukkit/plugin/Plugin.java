/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {

    String getName();

    File getDataFolder();

    PluginDescriptionFile getDescription();

    InputStream getResource(String filename);

    void saveResource(String resourcePath, boolean replace);

    Logger getLogger();

    Server getServer();

    boolean isEnabled();
}
