/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {

    private final T provider;
    private final ServicePriority priority;

    public RegisteredServiceProvider(Class<T> service, T provider, ServicePriority priority, Plugin plugin) {
        this.provider = provider;
        this.priority = priority;
    }

    public T getProvider() { return provider; }

    public ServicePriority getPriority() { return priority; }
}
