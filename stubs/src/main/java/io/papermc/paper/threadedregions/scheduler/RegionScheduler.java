/* Stand-in for the Minecraft server's API (Paper's region schedulers): the stand-in is Paper, not Folia, so all run on its one main thread. */
package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/** A plain class instead of Paper's interface. */
public class RegionScheduler {

    public void execute(Plugin plugin, Location location, Runnable run) { Bukkit.getScheduler().runTask(plugin, run); }
}
