/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * One plain class instead of Bukkit's interface. Besides the API it holds the stand-in's state:
 * the online players of its one world, the commands, the permission defaults and the output.
 */
public class Server {

    private final PluginManager plugins = new PluginManager();
    private final ServicesManager services = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final GlobalRegionScheduler global = new GlobalRegionScheduler();
    private final RegionScheduler regions = new RegionScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Thread mainThread = Thread.currentThread();
    private final Logger logger = logger("Server");

    /** Stand-in state, read and written by the stand-in server. */
    public final World world = new World(this, "world");
    public final Map<String, Player> players = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    public final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    public final Map<String, String> permissionDefaults = new ConcurrentHashMap<>();
    public final Set<String> ops = ConcurrentHashMap.newKeySet();
    public final List<BossBar> bars = new ArrayList<>();
    public final List<String> output = new ArrayList<>();
    /** The stand-in's own commands (label and arguments), tried when no plugin command matches. */
    public BiPredicate<CommandSender, String> builtins = (sender, line) -> false;

    public PluginManager getPluginManager() { return plugins; }

    public ServicesManager getServicesManager() { return services; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public GlobalRegionScheduler getGlobalRegionScheduler() { return global; }

    public RegionScheduler getRegionScheduler() { return regions; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public Logger getLogger() { return logger; }

    /**
     * The thread that built this Server counts as the main thread.
     */
    public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }

    /**
     * A snapshot copy here; Bukkit's collection is a live view of the online players.
     */
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (players) {
            return List.copyOf(players.values());
        }
    }

    public Player getPlayerExact(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }

    /**
     * Flags are dropped here; Bukkit's bar starts with them set.
     */
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        BossBar bar = new BossBar(this, title, color, style);
        synchronized (bars) {
            bars.add(bar);
        }
        return bar;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String label = line.split(" ", 2)[0];
        PluginCommand command = getPluginCommand(label);
        if (command == null) {
            return builtins.test(sender, line);
        }
        String[] args = line.contains(" ") ? line.substring(label.length() + 1).split(" ") : new String[0];
        return command.execute(sender, label, args);
    }

    /** Stand-in: one line of what the server shows - printed and kept for the tests. */
    public void print(String line) {
        synchronized (output) {
            output.add(line);
        }
        System.out.println(line);
    }

    /** Stand-in: a logger whose lines go to {@link #print}. */
    public Logger logger(String name) {
        Logger made = new Logger(name, null) {};
        made.setUseParentHandlers(false);
        made.addHandler(new Handler() {
            @Override
            public void publish(LogRecord log) {
                print(log.getLevel() + " [" + name + "] " + log.getMessage()
                        + (log.getThrown() == null ? "" : " (" + log.getThrown() + ")"));
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        return made;
    }
}
