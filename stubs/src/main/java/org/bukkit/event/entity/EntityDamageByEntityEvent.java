/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityDamageByEntityEvent extends Event implements Cancellable {

    private final Entity damager;
    private boolean cancelled;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, double damage) {
        this.damager = damager;
    }

    public Entity getDamager() { return damager; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
