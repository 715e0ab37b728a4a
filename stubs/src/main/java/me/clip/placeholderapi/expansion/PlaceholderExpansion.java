/* Stand-in for PlaceholderAPI: only what SKGGWave and the stand-in server call. */
package me.clip.placeholderapi.expansion;

import java.util.Locale;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() { return false; }

    public String onRequest(OfflinePlayer player, String params) { return null; }

    /**
     * This stub skips canRegister(), which PlaceholderAPI checks before registering.
     */
    public boolean register() {
        return PlaceholderAPI.EXPANSIONS.putIfAbsent(getIdentifier().toLowerCase(Locale.ROOT), this) == null;
    }
}
