/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.event;

import org.bukkit.Bukkit;

public class HandlerList {

    public static void unregisterAll(Listener listener) {
        Bukkit.getPluginManager().unregister(handler -> handler.listener() == listener);
    }
}
