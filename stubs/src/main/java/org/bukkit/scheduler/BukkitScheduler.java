/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** A plain class instead of Bukkit's interface: the main thread's tasks, counted in ticks. */
public class BukkitScheduler {

    private final List<Job> jobs = new ArrayList<>();
    private long tick;

    private final class Job implements BukkitTask {
        final Plugin plugin;
        final Runnable task;
        final long period;
        long due;
        volatile boolean cancelled;

        Job(Plugin plugin, Runnable task, long due, long period) {
            this.plugin = plugin;
            this.task = task;
            this.due = due;
            this.period = period;
        }

        @Override
        public void cancel() { cancelled = true; }
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskLater(plugin, task, 1); }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, 0); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, Math.max(1, period));
    }

    public void cancelTasks(Plugin plugin) {
        synchronized (jobs) {
            jobs.forEach(job -> job.cancelled |= job.plugin == plugin);
        }
    }

    private BukkitTask add(Plugin plugin, Runnable task, long delay, long period) {
        // Tasks are accepted for a disabled plugin too, where Bukkit's scheduler throws
        // IllegalPluginAccessException.
        synchronized (jobs) {
            Job job = new Job(plugin, task, tick + Math.max(1, delay), period);
            jobs.add(job);
            return job;
        }
    }

    /** Stand-in: one tick of the main thread - runs every task that is due. */
    public void tick() {
        List<Job> due = new ArrayList<>();
        synchronized (jobs) {
            tick++;
            jobs.removeIf(job -> job.cancelled);
            for (Job job : jobs) {
                if (job.due <= tick) {
                    due.add(job);
                    job.due += job.period;
                }
            }
            jobs.removeIf(job -> job.period == 0 && job.due <= tick);
        }
        for (Job job : due) {
            if (!job.cancelled) {
                try {
                    job.task.run();
                } catch (RuntimeException e) {
                    job.plugin.getLogger().log(java.util.logging.Level.WARNING, "A task threw", e);
                }
            }
        }
    }
}
