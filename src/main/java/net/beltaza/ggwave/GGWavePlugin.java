package net.beltaza.ggwave;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import net.beltaza.ggwave.lib.economy.EconomyHook;
import net.beltaza.ggwave.lib.platform.Players;
import net.beltaza.ggwave.lib.platform.Scheduler;
import net.beltaza.ggwave.lib.sound.Sounds;
import net.beltaza.ggwave.lib.text.Text;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * The brain of SKGGWave: reacts to package purchases by celebrating a "GG wave" -
 * a timed window in which chat messages are replaced with random GG messages,
 * with a bar, a sound, a title, fireworks over the buyer and an optional reward.
 */
public final class GGWavePlugin extends GGWaveBase implements CommandExecutor, TabCompleter, Listener {

    /** Every admin command and the tab completion require this permission. */
    static final String ADMIN = "skggwave.admin";

    /** Bar refresh interval in ticks. */
    private static final long TICK_PERIOD = 10L;

    private static final List<String> SUBCOMMANDS = List.of("test", "stop", "status", "reload");

    /** Replaced atomically on reload so chat and ticks always see one consistent snapshot. */
    private volatile Settings settings;
    /** Rebuilt on reload; resolves the configured sounds once. */
    private volatile Sounds sounds;
    /** Which technique the player heads in chat use - chosen again on every reload. */
    private volatile Heads.Choice heads = new Heads.Choice(Heads.Way.NONE, "not decided yet");

    private Adventure adventure;
    private ChatBridge chat;
    private EventPriority chatPriority;
    private Fireworks fireworks;
    private LastPurchase last;
    private final WaveBars bars = new WaveBars();

    /** Guards wave, purchase queue, pending start and ticker against the chat/tick/scheduler threads. */
    private final Object lock = new Object();
    private volatile Wave wave;
    private final Deque<Wave.Purchase> queue = new ArrayDeque<>();
    private volatile int queued;
    private Scheduler.Task ticker;
    private Scheduler.Task nextUp;
    /** Numbers the waves - written under {@link #lock}. */
    private long waveCount;

    private final AtomicBoolean warnedNoEconomy = new AtomicBoolean();
    private final AtomicBoolean warnedHead = new AtomicBoolean();

    @Override
    protected void start() {
        adventure = Adventure.find();
        last = new LastPurchase(this);
        last.load();
        fireworks = new Fireworks(this);
        applySettings();

        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(fireworks, this);

        PluginCommand command = getCommand("ggwave");
        if (command == null) {
            getLogger().warning("Command /ggwave is missing from plugin.yml.");
        } else {
            command.setExecutor(this);
            command.setTabCompleter(this);
            /* With two plugins shipping the same command, Bukkit gives it to the first one
               to load - say so plainly instead of leaving the admin to guess. */
            PluginCommand owner = getServer().getPluginCommand("ggwave");
            if (owner != null && !owns(owner)) {
                getLogger().warning("/ggwave belongs to " + owner.getPlugin().getName()
                        + " on this server - it registered the same command and loaded first."
                        + " Point your store at skggwave:ggwave instead.");
            }
        }

        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            if (GGWavePlaceholders.register(this)) {
                getLogger().info("PlaceholderAPI hooked: %skggwave_...% is available.");
            } else {
                getLogger().warning("PlaceholderAPI is installed but refused the expansion.");
            }
        }

        /* Vault may not be loaded yet at this point - the check waits one tick. */
        Scheduler.later(this, this::checkEconomy, 1L);
        getLogger().info("SKGGWave ready - chat lines via " + chat.describe()
                + ", player heads in chat: " + heads.reason()
                + (Scheduler.folia() ? ", running on Folia." : "."));
    }

    @Override
    protected void stop() {
        synchronized (lock) {
            cancelTasks();
            queue.clear();
            queued = 0;
            wave = null;
        }
        bars.clearAll();
    }

    private void cancelTasks() {
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
        if (nextUp != null) {
            nextUp.cancel();
            nextUp = null;
        }
    }

    /**
     * Re-reads the settings, the sounds and the head technique, and re-bridges chat
     * when the priority changed.
     */
    private void applySettings() {
        Settings read = Settings.read(config().yaml(), getLogger());
        settings = read;
        sounds = new Sounds(config().yaml().getConfigurationSection("sounds"));
        heads = Heads.choose(read.headMode, adventure);

        if (chat == null || chatPriority != read.priority) {
            if (chat != null) {
                chat.unregister();
            }
            chat = ChatBridge.install(this, read.priority, adventure);
            chatPriority = read.priority;
        }
    }

    private void checkEconomy() {
        Settings current = settings;
        if (current.rewardEnabled && current.rewardMoney > 0.0 && !economy().available()) {
            warnedNoEconomy.set(true);
            getLogger().warning("reward.money is " + EconomyHook.format(current.rewardMoney)
                    + ", but no Vault economy is installed - only the reward commands run.");
        }
    }

    // ------------------------------------------------------------------ wave lifecycle

    /** The possible outcomes of {@link #purchase(Wave.Purchase)}, for the {@code /ggwave} feedback. */
    enum Outcome { STARTED, EXTENDED, QUEUED }

    /** Everything a purchase produced - {@code secondsLeft}/{@code position} feed the placeholders of the messages. */
    record Result(Outcome outcome, int secondsLeft, int position) {
    }

    /**
     * Handles a purchase. Starts a wave, extends the running one or queues the purchase.
     *
     * @return what happened, with the placeholder numbers needed for the feedback
     */
    Result purchase(Wave.Purchase purchase) {
        Settings current = settings;
        long now = System.currentTimeMillis();

        Wave active;
        Outcome outcome;
        synchronized (lock) {
            Wave running = wave;
            boolean live = running != null && running.running(now);
            boolean busy = live || nextUp != null || !queue.isEmpty();

            if (busy && current.duringWave == Settings.DuringWave.QUEUE) {
                if (queue.size() < current.maxQueue) {
                    queue.add(purchase);
                    queued = queue.size();
                    last.set(purchase.buyer(), purchase.pack());
                    return new Result(Outcome.QUEUED, live ? running.secondsLeft(now) : 0, queue.size());
                }
                getLogger().warning("wave.max-queue (" + current.maxQueue + ") is full - the purchase of "
                        + purchase.buyer() + " is celebrated right away instead.");
            }

            if (live) {
                /* Extension is capped at max-duration from now. */
                running.extend(Math.min(now + current.maxDuration * 1000L,
                        running.endsAt() + current.extendBy * 1000L), purchase);
                active = running;
                outcome = Outcome.EXTENDED;
            } else {
                active = begin(purchase, now, current);
                outcome = Outcome.STARTED;
            }
        }

        last.set(purchase.buyer(), purchase.pack());
        announce(purchase, active, current);
        drawBars(active);
        return new Result(outcome, active.secondsLeft(System.currentTimeMillis()), 0);
    }

    private Wave begin(Wave.Purchase purchase, long now, Settings current) {
        Wave started = new Wave(++waveCount, purchase, now, now + current.duration * 1000L);
        this.wave = started;
        if (ticker == null) {
            ticker = Scheduler.timer(this, this::tick, TICK_PERIOD, TICK_PERIOD);
        }
        return started;
    }

    /** Runs every {@link #TICK_PERIOD} ticks: refreshes the bars, ends the wave when done. */
    private void tick() {
        Wave running = wave;
        if (running == null) {
            synchronized (lock) {
                if (wave == null && ticker != null) {
                    ticker.cancel();
                    ticker = null;
                }
            }
            return;
        }
        if (!running.running(System.currentTimeMillis())) {
            end(running, true);
            return;
        }
        drawBars(running);
    }

    /**
     * Ends the wave: hides the bars, announces the end and - when asked -
     * starts the next queued purchase after a short pause.
     */
    private void end(Wave ending, boolean startQueued) {
        Settings current = settings;
        synchronized (lock) {
            if (wave != ending) {
                return;
            }
            wave = null;
            if (ticker != null) {
                ticker.cancel();
                ticker = null;
            }
            if (startQueued && !queue.isEmpty() && nextUp == null) {
                nextUp = Scheduler.later(this, this::startNext,
                        Math.max(1L, current.queueGap * 20L));
            }
        }

        /* Built once per wave end and fanned out inside one entity task per player -
           the bar goes down in the same step the message arrives in. */
        Map<String, String> values = values(ending.latest(), 0);
        values.put("players", String.valueOf(ending.joined.size()));
        String ended = text("wave-ended", values);
        String line = ended.isEmpty() ? "" : render(prefix() + ended, values);

        if (!line.isEmpty() && current.toConsole) {
            Bukkit.getConsoleSender().sendMessage(line);
        }
        for (Player player : online()) {
            Scheduler.atEntity(this, player, () -> {
                bars.hide(player);
                if (!line.isEmpty()) {
                    player.sendMessage(line);
                }
                sound(player, "wave-end");
            });
        }
    }

    /** Starts the next queued wave after the pause. */
    private void startNext() {
        Settings current = settings;
        long now = System.currentTimeMillis();
        Wave.Purchase next;
        Wave started;
        synchronized (lock) {
            nextUp = null;
            Wave running = wave;
            if (running != null && running.running(now)) {
                /* A wave is already running - its end schedules the next one. */
                return;
            }
            next = queue.poll();
            queued = queue.size();
            if (next == null) {
                return;
            }
            started = begin(next, now, current);
        }
        announce(next, started, current);
        drawBars(started);
    }

    // ------------------------------------------------------------------ announcement

    /**
     * Writes the whole announcement - console, chat, title, sound and fireworks.
     * The lines are built once and then handed to one task per player.
     */
    private void announce(Wave.Purchase purchase, Wave active, Settings current) {
        Map<String, String> values = values(purchase, active.secondsLeft(System.currentTimeMillis()));
        Player buyer = Bukkit.getPlayerExact(purchase.buyer());

        Heads.Choice choice = heads;
        String chatHead = render(current.headFallback, values);
        String tellrawHead = choice.way() == Heads.Way.NONE ? null
                : Heads.json(purchase.buyer(), buyer, current.hat);

        /* The chat shape of every line - built once, the head fallback filling the cell. */
        List<String> chatLines = new ArrayList<>();
        /* The JSON shape - same lines, the head replaced by the chosen display method */
        List<String> tellrawLines = new ArrayList<>();
        for (String template : current.lines) {
            String line = render(template, values);
            chatLines.add(line.replace("%head%", chatHead));
            if (tellrawHead != null) {
                tellrawLines.add(LegacyJson.toJson(line.replace("%head%", "\u0000"), tellrawHead));
            }
        }

        /* Console first and once - it never sees a player head */
        if (current.toConsole) {
            for (String line : chatLines) {
                if (!Text.strip(line).isBlank()) {
                    Bukkit.getConsoleSender().sendMessage(line);
                }
            }
        }

        /* The chosen method may fail for this message - then the lines go out with the plain chat head. */
        List<Object> components = null;
        Heads.Way way = tellrawHead == null ? Heads.Way.NONE : choice.way();
        if (way == Heads.Way.ADVENTURE) {
            components = components(tellrawLines);
            if (components == null) {
                way = Heads.Way.NONE;
            }
        }

        /* Tellraw reaches everyone at once from the console, on the global thread. */
        if (way == Heads.Way.TELLRAW) {
            Scheduler.global(this, () -> {
                if (Bukkit.getOnlinePlayers().isEmpty()) {
                    return;
                }
                for (String json : tellrawLines) {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "minecraft:tellraw @a " + json);
                }
            });
        }

        String titleText = current.titleEnabled ? render(current.title, values) : "";
        String subtitleText = current.titleEnabled ? render(current.subtitle, values) : "";

        Heads.Way chosen = way;
        List<Object> built = components;
        for (Player player : online()) {
            Scheduler.atEntity(this, player, () -> announceTo(player, chosen, chatLines, built,
                    titleText, subtitleText, current));
        }
        if (buyer != null) {
            Scheduler.atEntity(this, buyer, () -> fireworks.launch(buyer, current));
        }
    }

    /**
     * One viewer's part of the announcement - their chat lines, their title and the
     * sound. Everything here was built beforehand.
     */
    void announceTo(Player player, Heads.Way way, List<String> chatLines, List<Object> components, String titleText, String subtitleText,
            Settings current) {
        if (!player.isOnline()) {
            return; // left between the planning and this thread's turn
        }
        /* Adventure components are sent as built; tellraw lines were already
           dispatched as commands, not through the players */
        if (way == Heads.Way.ADVENTURE && components != null) {
            for (Object component : components) {
                adventure.send(player, component);
            }
        } else if (way != Heads.Way.TELLRAW) {
            for (String line : chatLines) {
                player.sendMessage(line);
            }
        }

        if (!titleText.isEmpty() || !subtitleText.isEmpty()) {
            /* An empty title becomes a single space */
            player.sendTitle(titleText.isEmpty() ? " " : titleText, subtitleText, current.fadeIn, current.stay,
                    current.fadeOut);
        }
        sound(player, "wave-start");
    }

    /** Builds the components of a finished announcement - once, for every viewer. */
    private List<Object> components(List<String> tellraw) {
        try {
            List<Object> built = new ArrayList<>(tellraw.size());
            for (String json : tellraw) {
                built.add(adventure.fromJson(json));
            }
            return built;
        } catch (RuntimeException ex) {
            if (warnedHead.compareAndSet(false, true)) {
                /* Warned only once */
                getLogger().log(Level.WARNING, "The announcement with the player head could not be built - "
                        + "sending it without the head. Set head.method: off to silence this.", ex);
            }
            return null;
        }
    }

    // ------------------------------------------------------------------ bars

    /** Refreshes every online player's bar. */
    private void drawBars(Wave active) {
        Settings current = settings;
        if (!current.barEnabled) {
            /* Clear leftovers if the bar was switched off mid-wave */
            if (bars.size() > 0) {
                for (Player player : online()) {
                    Scheduler.atEntity(this, player, () -> bars.hide(player));
                }
            }
            return;
        }
        long now = System.currentTimeMillis();
        String title = barTitle(active, now, current);
        double progress = active.progress(now);
        for (Player player : online()) {
            Scheduler.atEntity(this, player, () -> {
                /* Between the planning and this thread's turn the wave may have ended - then
                   showing the bar would bring back a bar end() just put away. */
                if (wave == active) {
                    bars.show(player, title, progress, current.barColor, current.barStyle);
                }
            });
        }
    }

    String barTitle(Wave active, long now, Settings current) {
        return render(current.barTitle, values(active.latest(), active.secondsLeft(now)));
    }

    // ------------------------------------------------------------------ chat

    /**
     * Decides what a player's chat message becomes while a wave runs - called by
     * {@link ChatBridge}.
     */
    ChatBridge.Verdict chat(Player player) {
        Wave active = wave;
        long now = System.currentTimeMillis();
        if (active == null || !active.running(now) || !isEnabled()) {
            return ChatBridge.Verdict.PASS;
        }
        Settings current = settings;
        if (current.formats.isEmpty()) {
            return ChatBridge.Verdict.PASS;
        }

        UUID uuid = player.getUniqueId();
        if (current.cooldownMillis > 0) {
            Long previous = active.lastGG.get(uuid);
            if (previous != null && now - previous < current.cooldownMillis) {
                if (!current.blockOnCooldown) {
                    return ChatBridge.Verdict.PASS;
                }
                long left = (current.cooldownMillis - (now - previous) + 999) / 1000;
                Scheduler.atEntity(this, player, () -> {
                    message(player, "cooldown", Map.of("seconds", String.valueOf(Math.max(1L, left))));
                    sound(player, "deny");
                });
                return ChatBridge.Verdict.BLOCK;
            }
        }

        active.lastGG.put(uuid, now);
        String format = current.formats.get(ThreadLocalRandom.current().nextInt(current.formats.size()));
        Map<String, String> values = values(active.latest(), active.secondsLeft(now));
        values.put("sender", player.getName());
        return new ChatBridge.Verdict(ChatBridge.Kind.REPLACE, render(format, values), active);
    }

    // ------------------------------------------------------------------ rewards

    /**
     * Rewards a player that took part in the wave. Runs at most once per wave and player.
     */
    void joined(Wave active, Player player) {
        if (!active.joined.add(player.getUniqueId()) || !isEnabled()) {
            return;
        }
        Settings current = settings;
        if (!current.rewardEnabled) {
            return;
        }
        Wave.Purchase purchase = active.latest();
        Map<String, String> values = new HashMap<>();
        values.put("player", player.getName());
        values.put("buyer", purchase.buyer());
        values.put("package", purchase.pack());
        values.put("money", EconomyHook.format(current.rewardMoney));
        values.put("uuid", player.getUniqueId().toString());

        if (current.rewardMoney > 0) {
            Scheduler.atEntity(this, player, () -> pay(player, current.rewardMoney, values));
        }
        if (!current.rewardCommands.isEmpty()) {
            List<String> commands = new ArrayList<>();
            for (String template : current.rewardCommands) {
                commands.add(Text.apply(template, values));
            }
            /* Console commands run on the global thread */
            Scheduler.global(this, () -> runCommands(commands));
            Scheduler.atEntity(this, player, () -> {
                message(player, "reward-commands", values);
                if (!(current.rewardMoney > 0)) {
                    /* The money payment plays its own reward sound */
                    sound(player, "reward");
                }
            });
        }
    }

    /** Credits the player through Vault on their own entity thread. */
    private void pay(Player player, double amount, Map<String, String> values) {
        EconomyHook.Booking booking = economy().credit(player, amount);
        if (booking.done()) {
            message(player, "reward-money", values);
            sound(player, "reward");
        } else if (booking.outcome() == EconomyHook.Outcome.NO_ECONOMY
                && warnedNoEconomy.compareAndSet(false, true)) {
            getLogger().warning("reward.money is set, but no Vault economy is installed - nothing was paid.");
        }
    }

    private void runCommands(List<String> commands) {
        for (String command : commands) {
            try {
                boolean known = Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
                if (!known) {
                    getLogger().warning("reward.commands: the server did not know the command /" + command);
                }
            } catch (RuntimeException ex) {
                getLogger().log(Level.WARNING, "reward.commands: the command /" + command + " failed", ex);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, String> values(Wave.Purchase purchase, int secondsLeft) {
        Map<String, String> values = new HashMap<>();
        values.put("player", purchase.buyer());
        values.put("buyer", purchase.buyer());
        values.put("package", purchase.pack());
        values.put("seconds", String.valueOf(secondsLeft));
        return values;
    }

    /** Fills placeholders then colors - the one way any user-visible line gets built. */
    static String render(String template, Map<String, String> values) {
        if (template == null || template.isEmpty()) {
            return "";
        }
        return Text.chat(Gradient.apply(Text.apply(template, values)));
    }

    /** A snapshot of the online players. */
    private static List<Player> online() {
        return List.copyOf(Bukkit.getOnlinePlayers());
    }

    void sound(Player player, String key) {
        Sounds current = sounds;
        if (current != null) {
            current.play(player, key);
        }
    }

    /** Store-furnished names have no business carrying color codes - strip and bound them. */
    private static String clean(String input, int max) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < input.length() && out.length() < max; i++) {
            char c = input.charAt(i);
            if (c >= 32 && c != '§' && c != 127) {
                out.append(c);
            }
        }
        return out.toString().trim();
    }

    /** Forget the bar - the player is gone, the rest of the crowd keeps counting down. */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        bars.forget(event.getPlayer().getUniqueId());
    }

    /** Resolves one of the {@code %skggwave_*%} placeholder routes - called by the PAPI expansion. */
    String placeholder(String params) {
        Wave active = wave;
        long now = System.currentTimeMillis();
        boolean running = active != null && active.running(now);
        return switch (params.toLowerCase(Locale.ROOT)) {
            case "active" -> String.valueOf(running);
            case "seconds_left" -> String.valueOf(running ? active.secondsLeft(now) : 0);
            case "last_buyer" -> last.buyer();
            case "last_package" -> last.pack();
            case "queue" -> String.valueOf(queued);
            default -> null;
        };
    }

    // ------------------------------------------------------------------ command

    @Override
    public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission(ADMIN)) {
            message(sender, "no-permission");
            return true;
        }
        if (args.length == 0) {
            message(sender, "usage");
            message(sender, "usage-admin");
            return true;
        }

        if (args.length == 1) {
            switch (args[0].toLowerCase(Locale.ROOT)) {
                case "stop" -> {
                    stopCommand(sender);
                    return true;
                }
                case "reload" -> {
                    reloadConfigFile();
                    applySettings();
                    checkEconomy();
                    message(sender, "reloaded", Map.of("method", heads.way().name().toLowerCase(Locale.ROOT)));
                    return true;
                }
                case "status" -> {
                    status(sender);
                    return true;
                }
                case "test" -> {
                    if (sender instanceof Player player) {
                        celebrate(sender, player.getName(), text("test-package", Map.of()));
                    } else {
                        message(sender, "test-players-only");
                    }
                    return true;
                }
                default -> {
                    // Anything else is a buyer's name
                }
            }
        }

        String pack = args.length > 1
                ? String.join(" ", Arrays.copyOfRange(args, 1, args.length)) : "";
        celebrate(sender, args[0], pack);
        return true;
    }

    private void celebrate(CommandSender sender, String argument, String pack) {
        String buyer = clean(argument, 32);
        String name = clean(pack, 100);
        if (buyer.isEmpty()) {
            message(sender, "usage");
            return;
        }
        /* Canonical capitalization when the player is online */
        Player found = Bukkit.getPlayerExact(buyer);
        if (found != null) {
            buyer = found.getName();
        }
        if (name.isEmpty()) {
            name = settings.defaultPackage;
        }

        Result result = purchase(new Wave.Purchase(buyer, name));
        Map<String, String> values = values(new Wave.Purchase(buyer, name), result.secondsLeft());
        values.put("position", String.valueOf(result.position()));
        switch (result.outcome()) {
            case STARTED -> message(sender, "started", values);
            case EXTENDED -> message(sender, "extended", values);
            case QUEUED -> message(sender, "queued", values);
        }
    }

    private void stopCommand(CommandSender sender) {
        int dropped;
        Wave stopped;
        synchronized (lock) {
            dropped = queue.size();
            queue.clear();
            queued = 0;
            if (nextUp != null) {
                nextUp.cancel();
                nextUp = null;
            }
            stopped = wave;
        }
        boolean active = stopped != null && stopped.running(System.currentTimeMillis());
        if (stopped != null) {
            end(stopped, false);
        }
        if (!active && dropped == 0) {
            message(sender, "not-active");
            return;
        }
        message(sender, "stopped", Map.of("dropped", String.valueOf(dropped)));
    }

    private void status(CommandSender sender) {
        Wave active = wave;
        long now = System.currentTimeMillis();
        Settings current = settings;
        Map<String, String> values = new HashMap<>();
        values.put("method", heads.way().name().toLowerCase(Locale.ROOT));
        values.put("reason", heads.reason());
        values.put("chat", chat.describe());
        values.put("priority", current.priority.name());
        values.put("queue", String.valueOf(queued));
        values.put("last_buyer", last.buyer().isEmpty() ? "-" : last.buyer());
        values.put("last_package", last.pack().isEmpty() ? "-" : last.pack());

        if (active != null && active.running(now)) {
            values.putAll(values(active.latest(), active.secondsLeft(now)));
            values.put("players", String.valueOf(active.joined.size()));
            values.put("bars", String.valueOf(bars.size()));
            message(sender, "status-active", values);
        } else {
            message(sender, "status-idle", values);
        }
        message(sender, "status-last", values);
        message(sender, "status-heads", values);
        message(sender, "status-chat", values);
    }

    // ------------------------------------------------------------------ tab

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission(ADMIN)) {
            return List.of();
        }
        if (args.length == 1) {
            List<String> candidates = new ArrayList<>(SUBCOMMANDS);
            candidates.addAll(Players.visibleNames(sender));
            String typed = args[0].toLowerCase(Locale.ROOT);
            List<String> matches = new ArrayList<>();
            for (String candidate : candidates) {
                if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) {
                    matches.add(candidate);
                }
            }
            return matches;
        }
        return List.of();
    }
}
