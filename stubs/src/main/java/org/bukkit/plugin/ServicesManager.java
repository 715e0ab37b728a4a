/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.plugin;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A plain class instead of Bukkit's interface. */
public class ServicesManager {

    private final List<RegisteredServiceProvider<?>> providers = new CopyOnWriteArrayList<>();
    private final List<Class<?>> services = new CopyOnWriteArrayList<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        providers.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
        services.add(service);
    }

    /** The provider of the highest priority; the first registered among equals. */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        RegisteredServiceProvider<?> best = null;
        for (int i = 0; i < providers.size(); i++) {
            RegisteredServiceProvider<?> one = providers.get(i);
            if (services.get(i) == service && (best == null || one.getPriority().compareTo(best.getPriority()) > 0)) {
                best = one;
            }
        }
        return (RegisteredServiceProvider<T>) best;
    }
}
