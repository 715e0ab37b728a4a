/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit;

import java.util.Collection;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    /**
     * Replaceable here; Bukkit's setServer refuses a second server once one is set.
     */
    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    /** The stand-in may replace the server (a restart in the same JVM). */
    public static void setServer(Server server) { Bukkit.server = server; }

    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }

    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static ServicesManager getServicesManager() { return server.getServicesManager(); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static GlobalRegionScheduler getGlobalRegionScheduler() { return server.getGlobalRegionScheduler(); }

    public static RegionScheduler getRegionScheduler() { return server.getRegionScheduler(); }

    public static boolean isPrimaryThread() { return server.isPrimaryThread(); }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return server.createBossBar(title, color, style, flags);
    }
}
