/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** A plain class instead of Bukkit's interface: the plugins by name and every event handler. */
public class PluginManager {

    /** Stand-in: one registered handler. */
    public record Handler(Class<? extends Event> type, Listener listener, EventPriority priority,
            EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {}

    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public Plugin getPlugin(String name) { return plugins.get(name); }

    /** Stand-in: the loader hands each plugin in. */
    public void add(Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, so a non-public @EventHandler declared in the listener
        // is skipped; Bukkit registers those too.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            method.setAccessible(true);
            Class<? extends Event> type = method.getParameterTypes()[0].asSubclass(Event.class);
            registerEvent(type, listener, handler.priority(), (owner, event) -> {
                try {
                    method.invoke(owner, event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    throw new EventException(e.getCause() == null ? e : e.getCause());
                }
            }, plugin, handler.ignoreCancelled());
        }
    }

    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
            EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        handlers.add(new Handler(event, listener, priority, executor, plugin, ignoreCancelled));
    }

    /** Stand-in: drops the handlers that match. */
    public void unregister(Predicate<Handler> which) { handlers.removeIf(which); }

    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Handler handler : handlers) {
                // A handler registered for a supertype gets the event through isInstance, where
                // Bukkit ties handlers to the event class's own handler list.
                if (handler.priority() != priority || !handler.type().isInstance(event) || !handler.plugin().isEnabled()
                        || handler.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                    continue;
                }
                try {
                    handler.executor().execute(handler.listener(), event);
                } catch (EventException | RuntimeException e) {
                    handler.plugin().getLogger().log(Level.SEVERE, "Could not pass event "
                            + event.getClass().getSimpleName() + " to " + handler.plugin().getName(),
                            e.getCause() == null ? e : e.getCause());
                }
            }
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled() && plugin instanceof JavaPlugin java) {
            plugin.getLogger().info("Disabling " + plugin.getName());
            java.setEnabled(false);
            unregister(handler -> handler.plugin() == plugin);
            plugin.getServer().getScheduler().cancelTasks(plugin);
        }
    }
}
