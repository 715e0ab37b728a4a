/* Stand-in for the Minecraft server's API (Paper's region schedulers): the stand-in is Paper, not Folia, so all run on its one main thread. */
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** A plain class instead of Paper's interface. */
public class EntityScheduler {

    public boolean execute(Plugin plugin, Runnable run, Runnable retired, long delay) {
        Bukkit.getScheduler().runTaskLater(plugin, run, delay);
        return true;
    }

    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        return GlobalRegionScheduler.schedule(plugin, task, 1, 0);
    }
}
