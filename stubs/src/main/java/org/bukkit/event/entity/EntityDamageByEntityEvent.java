/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityDamageByEntityEvent extends Event implements Cancellable {

    private final Entity damager, entity;
    private boolean cancelled;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, double damage) {
        this.damager = damager;
        this.entity = damagee;
    }

    public Entity getDamager() { return damager; }

    public Entity getEntity() { return entity; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
