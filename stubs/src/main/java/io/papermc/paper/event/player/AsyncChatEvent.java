/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package io.papermc.paper.event.player;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

public final class AsyncChatEvent extends PlayerEvent implements Cancellable {

    private Component message;
    private boolean cancelled;

    /**
     * async is ignored here; Paper passes it on, marking the event asynchronous.
     */
    public AsyncChatEvent(boolean async, Player player, Component message) {
        super(player);
        this.message = message;
    }

    public Component message() { return message; }

    public void message(Component message) { this.message = message; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
