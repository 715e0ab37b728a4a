package net.beltaza.ggwave.lib.platform;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

/**
 * Every task of an SK module goes through here: on Folia to the global region, the entity's or
 * the location's region, elsewhere to the main thread.
 */
public final class Scheduler {

    /** A scheduled task that can be cancelled, whichever scheduler runs it. */
    public interface Task {
        void cancel();
    }

    private static final boolean FOLIA = present("io.papermc.paper.threadedregions.RegionizedServer");

    private Scheduler() {}

    private static boolean present(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean folia() {
        return FOLIA;
    }

    public static Task later(Plugin plugin, Runnable task, long delayTicks) {
        if (FOLIA) {
            // The global region scheduler rejects delays below one tick.
            return Bukkit.getGlobalRegionScheduler().runDelayed(plugin, t -> task.run(), Math.max(1L, delayTicks))::cancel;
        }
        return Bukkit.getScheduler().runTaskLater(plugin, task, delayTicks)::cancel;
    }

    public static Task timer(Plugin plugin, Runnable task, long delayTicks, long periodTicks) {
        if (FOLIA) {
            return Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, t -> task.run(),
                    Math.max(1L, delayTicks), Math.max(1L, periodTicks))::cancel;
        }
        return Bukkit.getScheduler().runTaskTimer(plugin, task, delayTicks, periodTicks)::cancel;
    }

    public static void global(Plugin plugin, Runnable task) {
        if (FOLIA) {
            Bukkit.getGlobalRegionScheduler().execute(plugin, task);
        } else {
            Bukkit.getScheduler().runTask(plugin, task);
        }
    }

    /** On the entity's own thread; off Folia at once when already on the main thread, else next tick. */
    public static void atEntity(Plugin plugin, Entity entity, Runnable task) {
        if (FOLIA) {
            entity.getScheduler().run(plugin, t -> task.run(), null);
        } else if (Bukkit.isPrimaryThread()) {
            task.run();
        } else {
            Bukkit.getScheduler().runTask(plugin, task);
        }
    }

    public static void atLocation(Plugin plugin, Location location, Runnable task) {
        if (FOLIA) {
            Bukkit.getRegionScheduler().execute(plugin, location, task);
        } else {
            Bukkit.getScheduler().runTask(plugin, task);
        }
    }
}
