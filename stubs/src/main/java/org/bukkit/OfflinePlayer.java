/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();

    boolean isOnline();
}
