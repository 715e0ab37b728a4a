/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.persistence;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.NamespacedKey;

/** A plain class instead of Bukkit's interface. */
public class PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new ConcurrentHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { values.put(key, value); }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) { return values.containsKey(key); }
}
