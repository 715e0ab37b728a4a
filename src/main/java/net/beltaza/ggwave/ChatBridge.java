/*
 * Connects one server chat event to the plugin's per-line verdicts. install uses the Paper
 * subclass if Paper.find resolves AsyncChatEvent and its message setter, otherwise the Spigot
 * subclass, and registers two handlers for that event type. The early handler asks plugin.chat for
 * a Verdict: BLOCK cancels the event, REPLACE rewrites the text and stores the verdict in pending,
 * keyed by the event object, and PASS does nothing. The MONITOR handler removes that entry and, if
 * the event is still not cancelled, calls plugin.joined with the verdict's wave and the player.
 */
package net.beltaza.ggwave;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerEvent;

/**
 * Where chat reaches the plugin, on whichever chat event the server offers:
 * Paper's {@code AsyncChatEvent} when Adventure is present, otherwise
 * {@link AsyncPlayerChatEvent}. An early handler replaces or cancels the line;
 * a MONITOR handler reports replaced lines that were not cancelled.
 */
abstract class ChatBridge implements Listener {

    /** What was done to a line, remembered to answer its MONITOR call. */
    enum Kind { PASS, BLOCK, REPLACE }

    /**
     * legacy is the replacement text and wave is what joined receives; both are null in the shared
     * PASS and BLOCK constants, and only REPLACE verdicts reach pending.
     */
    record Verdict(Kind kind, String legacy, Wave wave) {

        static final Verdict PASS = new Verdict(Kind.PASS, null, null);
        static final Verdict BLOCK = new Verdict(Kind.BLOCK, null, null);
    }

    protected final GGWavePlugin plugin;

    /** Replaced lines awaiting their MONITOR call, which may find them cancelled. */
    private final Map<Event, Verdict> pending = new ConcurrentHashMap<>();

    /**
     * Set by the first failed replace, so the warning is logged at most once per bridge instance.
     */
    private final AtomicBoolean warned = new AtomicBoolean();

    ChatBridge(GGWavePlugin plugin) {
        this.plugin = plugin;
    }

    /** Prefers the Paper event; anything less degrades to Spigot's. */
    static ChatBridge install(GGWavePlugin plugin, EventPriority early, Adventure adventure) {
        ChatBridge bridge = Paper.find(plugin, adventure);
        if (bridge == null) {
            bridge = new Spigot(plugin);
        }
        // Both handlers are registered on the type eventType reports, and each handler filters on
        // that same type.
        bridge.register(early);
        return bridge;
    }

    abstract String describe();

    abstract Class<? extends Event> eventType();

    /** Put {@code legacy} in what this API's line becomes. */
    abstract void replace(Event event, String legacy);

    private void register(EventPriority early) {
        Class<? extends Event> type = eventType();
        // The early handler passes ignoreCancelled true, so lines that other plugins have already
        // cancelled are never judged or replaced.
        Bukkit.getPluginManager().registerEvent(type, this, early,
                (listener, event) -> early(event), plugin, true);
        // The MONITOR handler passes ignoreCancelled false so it still runs for cancelled events;
        // that is what removes their pending entry, which would otherwise stay in the map.
        Bukkit.getPluginManager().registerEvent(type, this, EventPriority.MONITOR,
                (listener, event) -> late(event), plugin, false);
    }

    /** Removes both handlers and forgets pending lines. */
    void unregister() {
        HandlerList.unregisterAll(this);
        // Entries whose MONITOR call never came are dropped here.
        pending.clear();
    }

    private void early(Event raw) {
        // Guards the PlayerEvent and Cancellable casts below; any event not of eventType is
        // ignored.
        if (!eventType().isInstance(raw)) {
            return;
        }
        Player player = ((PlayerEvent) raw).getPlayer();
        Verdict verdict = plugin.chat(player);
        switch (verdict.kind()) {
            case BLOCK -> ((Cancellable) raw).setCancelled(true);
            case REPLACE -> {
                try {
                    replace(raw, verdict.legacy());
                    // Stored only after replace succeeded, so a failed replacement is never
                    // reported by late.
                    pending.put(raw, verdict);
                } catch (RuntimeException e) {
                    // Warn once; the line goes out as typed.
                    if (warned.compareAndSet(false, true)) {
                        plugin.getLogger().log(Level.WARNING,
                                "Could not replace a chat line via " + describe()
                                        + " - lines stay as typed.", e);
                    }
                }
            }
            default -> { }
        }
    }

    private void late(Event raw) {
        if (!eventType().isInstance(raw)) {
            return;
        }
        // remove rather than get, so each entry is consumed by a single MONITOR call.
        Verdict verdict = pending.remove(raw);
        // A line that was replaced early but cancelled by a later handler is not reported.
        if (verdict == null || ((Cancellable) raw).isCancelled()) {
            return;
        }
        plugin.joined(verdict.wave(), ((PlayerEvent) raw).getPlayer());
    }

    // --- Spigot ------------------------------------------------------------

    private static final class Spigot extends ChatBridge {

        Spigot(GGWavePlugin plugin) {
            super(plugin);
        }

        @Override
        String describe() {
            return "AsyncPlayerChatEvent";
        }

        @Override
        Class<? extends Event> eventType() {
            return AsyncPlayerChatEvent.class;
        }

        /**
         * The legacy string is set directly as the message, with no component conversion.
         */
        @Override
        void replace(Event raw, String legacy) {
            ((AsyncPlayerChatEvent) raw).setMessage(legacy);
        }
    }

    // --- Paper AsyncChatEvent ----------------------------------------------

    private static final class Paper extends ChatBridge {

        private final Class<? extends Event> type;
        private final Method setMessage;
        private final Adventure adventure;

        private Paper(GGWavePlugin plugin, Class<? extends Event> type, Method setMessage, Adventure adventure) {
            super(plugin);
            this.type = type;
            this.setMessage = setMessage;
            this.adventure = adventure;
        }

        /**
         * Returns null without Adventure, or when AsyncChatEvent or its message(Component) setter
         * cannot be resolved, which makes install fall back to Spigot.
         */
        static Paper find(GGWavePlugin plugin, Adventure adventure) {
            if (adventure == null) {
                return null;
            }
            try {
                Class<? extends Event> type = Class.forName("io.papermc.paper.event.player.AsyncChatEvent")
                        .asSubclass(Event.class);
                // The setter's parameter type comes from Adventure, so the event's setter and the
                // deserialized components share one Component class.
                Method setMessage = type.getMethod("message", adventure.componentType);
                return new Paper(plugin, type, setMessage, adventure);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                return null;
            }
        }

        @Override
        String describe() {
            return "Paper AsyncChatEvent";
        }

        @Override
        Class<? extends Event> eventType() {
            return type;
        }

        @Override
        void replace(Event raw, String legacy) {
            // The legacy text goes through LegacyJson to Gson JSON, and Adventure deserializes
            // that into a component; a failure here surfaces as an IllegalStateException caught in
            // early.
            Object component = adventure.fromJson(LegacyJson.toJson(legacy, null));
            try {
                setMessage.invoke(raw, component);
            } catch (ReflectiveOperationException e) {
                // Unwrapped like Adventure's calls; as a RuntimeException it reaches early's catch
                // and triggers the one-time warning.
                throw new IllegalStateException(e.getCause() == null ? e : e.getCause());
            }
        }
    }
}
