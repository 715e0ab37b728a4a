/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {

    private final String text;

    public NamespacedKey(Plugin plugin, String key) {
        this.text = plugin.getName().toLowerCase(Locale.ROOT) + ":" + key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamespacedKey key && key.text.equals(text);
    }

    @Override
    public int hashCode() { return text.hashCode(); }

    @Override
    public String toString() { return text; }
}
