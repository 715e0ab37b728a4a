/* Stand-in for the Minecraft server: loads plugin jars from plugins/ as Paper does and is driven from
   its console. With hooks it also runs stand-ins for Vault (an in-memory economy) and PlaceholderAPI. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import io.papermc.paper.event.player.AsyncChatEvent;
import me.clip.placeholderapi.PlaceholderAPI;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class StandIn {

    public final Server server = new Server();
    private final File plugins;
    private final List<JavaPlugin> loaded = new ArrayList<>();
    private volatile boolean running = true;

    /** A server in {@code folder}; with {@code hooks} the Vault and PlaceholderAPI stand-ins run in it. */
    public StandIn(File folder, boolean hooks) {
        Bukkit.setServer(server);
        server.builtins = this::command;
        plugins = new File(folder, "plugins");
        PlaceholderAPI.EXPANSIONS.clear();
        if (hooks) {
            builtin("PlaceholderAPI");
            server.getServicesManager().register(Economy.class, new MemoryEconomy(), builtin("Vault"),
                    ServicePriority.Normal);
        }
    }

    private JavaPlugin builtin(String name) {
        JavaPlugin plugin = new JavaPlugin() {};
        plugin.init(server, new PluginDescriptionFile(name, "stand-in", StandIn.class.getName()),
                new File(plugins, name), null);
        server.getPluginManager().add(plugin);
        loaded.add(plugin);
        return plugin;
    }

    /** Loads a plugin jar, or a folder with plugin.yml at its top, without enabling it. */
    @SuppressWarnings("unchecked")
    public Plugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, StandIn.class.getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IllegalArgumentException(file + " holds no plugin.yml");
        }
        Map<String, Object> description;
        try (InputStream in = yml.openStream()) {
            description = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
        }
        String name = (String) description.get("name");
        // A plugin.yml without name or main, or a main class that does not extend JavaPlugin,
        // fails here with a plain runtime exception, where Bukkit reports an invalid description
        // or plugin.
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(server, new PluginDescriptionFile(name, String.valueOf(description.get("version")),
                (String) description.get("main")), new File(plugins, name), file);
        server.getPluginManager().add(plugin);
        loaded.add(plugin);
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
        if (commands != null) {
            commands.forEach((label, options) -> {
                PluginCommand command = new PluginCommand(label, plugin,
                        options == null ? null : (String) options.get("usage"));
                server.commands.putIfAbsent(label.toLowerCase(Locale.ROOT), command);
                server.commands.put((name + ":" + label).toLowerCase(Locale.ROOT), command);
            });
        }
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.get("permissions");
        if (permissions != null) {
            permissions.forEach((permission, options) -> server.permissionDefaults.put(permission,
                    String.valueOf(options == null ? "op" : options.getOrDefault("default", "op")).toLowerCase(Locale.ROOT)));
        }
        return plugin;
    }

    /** Enables the loaded plugins in the order they were loaded. */
    public void enable() {
        // Plugins are enabled in load order, which main sets by file name; Paper orders them by
        // their depend, softdepend and loadbefore entries instead.
        for (JavaPlugin plugin : loaded) {
            if (plugin.isEnabled()) {
                continue;
            }
            server.getLogger().info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            try {
                plugin.setEnabled(true);
            } catch (RuntimeException | LinkageError e) {
                server.getLogger().severe("Error occurred while enabling " + plugin.getName() + ": " + e);
                server.getPluginManager().disablePlugin(plugin);
            }
        }
    }

    /** One console line, run on the calling thread as the main thread. */
    public void run(String line) {
        if (!line.isBlank() && !server.dispatchCommand(server.getConsoleSender(), line.stripLeading())) {
            server.getConsoleSender().sendMessage("Unknown command. Type a plugin command or a stand-in verb.");
        }
    }

    /** One tick: the tasks that are due, the fireworks in flight, then what changed on the boss bars. */
    public void tick() {
        server.getScheduler().tick();
        server.world.tick();
        List<BossBar> bars;
        synchronized (server.bars) {
            bars = List.copyOf(server.bars);
        }
        bars.forEach(BossBar::flush);
    }

    /** Disables every plugin, the last loaded first. */
    public void stop() {
        running = false;
        for (int i = loaded.size() - 1; i >= 0; i--) {
            server.getPluginManager().disablePlugin(loaded.get(i));
        }
    }

    /** The server's own commands and the stand-in's verbs that act as players do. */
    private boolean command(CommandSender sender, String line) {
        String[] words = line.split(" ", 3);
        String name = words.length > 1 ? words[1] : "";
        String rest = words.length > 2 ? words[2] : "";
        String verb = words[0].toLowerCase(Locale.ROOT);
        Player player = name.isEmpty() ? null : server.getPlayerExact(name);
        switch (verb) {
            case "stop" -> stop();
            case "say" -> {
                String text = "[Server] " + line.substring(verb.length()).trim();
                server.getOnlinePlayers().forEach(p -> p.sendMessage(text));
                server.getConsoleSender().sendMessage(text);
            }
            case "op" -> {
                server.ops.add(name.toLowerCase(Locale.ROOT));
                sender.sendMessage("Made " + name + " a server operator");
            }
            case "tellraw", "minecraft:tellraw" -> {
                Component component = GsonComponentSerializer.gson().deserialize(rest);
                // Only @a and an exact player name are understood; any other selector reaches
                // nobody, without an error.
                for (Player target : name.equals("@a") ? server.getOnlinePlayers() : player == null ? List.<Player>of()
                        : List.of(player)) {
                    target.sendMessage(component);
                }
            }
            case "join" -> {
                // No PlayerJoinEvent is called, unlike Paper, and a second join under the same
                // name replaces the first player.
                server.players.put(name.toLowerCase(Locale.ROOT), new Player(server, name));
                server.getLogger().info(name + " joined the game");
            }
            case "quit", "chat", "cmd", "tab", "papi", "balance", "firework" -> {
                if (player == null && !(verb.equals("tab") && name.equalsIgnoreCase("console"))) {
                    sender.sendMessage("No player named '" + name + "' is online.");
                } else {
                    act(verb, player, rest);
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private void act(String verb, Player player, String rest) {
        switch (verb) {
            case "quit" -> {
                // The event's quit message is not used: the log line is fixed text, where Paper
                // broadcasts what the handlers left in the event.
                server.getPluginManager().callEvent(new PlayerQuitEvent(player, player.getName() + " left the game"));
                server.players.remove(player.getName().toLowerCase(Locale.ROOT));
                player.quit();
                server.getLogger().info(player.getName() + " left the game");
            }
            case "chat" -> chat(player, rest);
            case "cmd" -> {
                if (!server.dispatchCommand(player, rest)) {
                    player.sendMessage("Unknown command.");
                }
            }
            case "tab" -> {
                String[] words = rest.split(" ", -1);
                PluginCommand command = server.getPluginCommand(words[0]);
                CommandSender who = player == null ? server.getConsoleSender() : player;
                List<String> offered = command == null ? List.of()
                        : command.tabComplete(who, words[0], Arrays.copyOfRange(words, 1, words.length));
                server.print("[" + who.getName() + "] tab " + String.join(", ", offered));
            }
            case "papi" -> server.getConsoleSender().sendMessage(server.getPluginManager().getPlugin("PlaceholderAPI") == null
                    ? "PlaceholderAPI is not installed." : PlaceholderAPI.setPlaceholders(player, rest));
            case "balance" -> {
                var vault = server.getServicesManager().getRegistration(Economy.class);
                server.getConsoleSender().sendMessage(vault == null ? "Vault is not installed."
                        : player.getName() + " has " + vault.getProvider().getBalance(player));
            }
            default -> player.getLocation().getWorld().spawn(player.getLocation().add(0, 1, 0), Firework.class, firework -> {
                FireworkMeta meta = firework.getFireworkMeta();
                meta.setPower(0);
                firework.setFireworkMeta(meta);
            });
        }
    }

    /** Paper's order on an async chat thread: AsyncPlayerChatEvent, then AsyncChatEvent, then the line to everyone. */
    private void chat(Player player, String text) {
        Thread thread = new Thread(() -> {
            AsyncPlayerChatEvent legacy = new AsyncPlayerChatEvent(true, player, text);
            server.getPluginManager().callEvent(legacy);
            AsyncChatEvent paper = new AsyncChatEvent(true, player, Component.text(legacy.getMessage()));
            paper.setCancelled(legacy.isCancelled());
            server.getPluginManager().callEvent(paper);
            if (!paper.isCancelled()) {
                // The line goes to every online player whatever the events' recipient or viewer
                // sets hold, unlike Paper.
                Component line = Component.text("<" + player.getName() + "> ").append(paper.message());
                server.getOnlinePlayers().forEach(p -> p.sendMessage(line));
            }
        }, "Async Chat Thread");
        thread.start();
        try {
            // The caller waits for the chat thread, so a console line blocks until every chat
            // handler is done; Paper's main thread does not wait for async chat.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Stand-in for a Vault economy plugin: balances in memory, deposits of a negative amount refused. */
    static final class MemoryEconomy implements Economy {
        private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

        @Override
        public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            if (amount < 0) {
                return new EconomyResponse(0, getBalance(player), EconomyResponse.ResponseType.FAILURE,
                        "Cannot deposit negative funds");
            }
            double balance = balances.merge(player.getUniqueId(), amount, Double::sum);
            return new EconomyResponse(amount, balance, EconomyResponse.ResponseType.SUCCESS, null);
        }
    }

    /**
     * {@code StandIn <folder> [--no-hooks] [plugin.jar ...]}: copies the jars into folder/plugins, loads every jar
     * there and reads console lines from standard input at 20 ticks a second until {@code stop} or its end.
     */
    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "run");
        File plugins = new File(folder, "plugins");
        plugins.mkdirs();
        for (String arg : Arrays.copyOfRange(args, Math.min(1, args.length), args.length)) {
            if (!arg.startsWith("--")) {
                Files.copy(new File(arg).toPath(), new File(plugins, new File(arg).getName()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        StandIn standIn = new StandIn(folder, !Arrays.asList(args).contains("--no-hooks"));
        File[] jars = plugins.listFiles((dir, file) -> file.endsWith(".jar"));
        Arrays.sort(jars);
        for (File jar : jars) {
            standIn.load(jar);
        }
        standIn.enable();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (java.io.IOException ignored) {
                // the console is gone: stop below
            }
            lines.add("stop");
        }, "Console");
        console.setDaemon(true);
        console.start();
        while (standIn.running) {
            long next = System.currentTimeMillis() + 50;
            for (String line; standIn.running && (line = lines.poll()) != null; ) {
                standIn.run(line);
            }
            standIn.tick();
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }
}
