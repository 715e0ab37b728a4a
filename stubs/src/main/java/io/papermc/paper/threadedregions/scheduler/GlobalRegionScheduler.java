/* Stand-in for the Minecraft server's API (Paper's region schedulers): the stand-in is Paper, not Folia, so all run on its one main thread. */
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/** A plain class instead of Paper's interface. */
public class GlobalRegionScheduler {

    public void execute(Plugin plugin, Runnable run) { Bukkit.getScheduler().runTask(plugin, run); }

    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks) {
        return schedule(plugin, task, delayTicks, 0);
    }

    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks,
            long periodTicks) {
        return schedule(plugin, task, initialDelayTicks, periodTicks);
    }

    static ScheduledTask schedule(Plugin plugin, Consumer<ScheduledTask> task, long delay, long period) {
        BukkitTask[] job = new BukkitTask[1];
        ScheduledTask handle = () -> {
            job[0].cancel();
            return ScheduledTask.CancelledState.CANCELLED_BY_CALLER;
        };
        Runnable run = () -> task.accept(handle);
        job[0] = period > 0 ? Bukkit.getScheduler().runTaskTimer(plugin, run, delay, period)
                : Bukkit.getScheduler().runTaskLater(plugin, run, delay);
        return handle;
    }
}
