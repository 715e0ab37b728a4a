/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File file;
    private Logger logger;
    private volatile boolean enabled;

    /** Stand-in: what the stand-in server's loader hands in; {@code file} is the jar or the folder holding plugin.yml. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, File file) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
        this.logger = server.logger(description.getName());
    }

    public void onEnable() {}

    public void onDisable() {}

    @Override
    public final boolean isEnabled() { return enabled; }

    /** Stand-in: public so that the stand-in's plugin manager can switch a plugin. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) onEnable(); else onDisable();
        }
    }

    @Override
    public final String getName() { return description.getName(); }

    @Override
    public final File getDataFolder() { return dataFolder; }

    @Override
    public final PluginDescriptionFile getDescription() { return description; }

    @Override
    public final Server getServer() { return server; }

    @Override
    public Logger getLogger() { return logger; }

    public PluginCommand getCommand(String name) {
        for (String label : new String[] {name, getName() + ":" + name}) {
            PluginCommand command = server.getPluginCommand(label);
            if (command != null && command.getPlugin() == this) return command;
        }
        return null;
    }

    @Override
    public InputStream getResource(String filename) {
        try {
            // With no file, as for the built-in plugins, every resource is null; Bukkit reads
            // resources through the plugin's class loader instead.
            if (file == null) return null;
            if (file.isDirectory()) {
                File inside = new File(file, filename);
                return inside.isFile() ? Files.newInputStream(inside.toPath()) : null;
            }
            URLConnection connection = new URL("jar:" + file.toURI() + "!/" + filename).openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void saveResource(String resourcePath, boolean replace) {
        // A null or empty path gets no check here, unlike Bukkit, which throws
        // IllegalArgumentException before looking for the resource.
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            }
            File out = new File(dataFolder, resourcePath);
            out.getParentFile().mkdirs();
            if (out.exists() && !replace) {
                logger.warning("Could not save " + out.getName() + " to " + out + " because it already exists.");
                return;
            }
            Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + resourcePath + ": " + e);
        }
    }
}
