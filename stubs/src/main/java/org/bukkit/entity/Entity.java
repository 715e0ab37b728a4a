/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.entity;

import java.util.UUID;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import org.bukkit.Location;
import org.bukkit.persistence.PersistentDataContainer;

/** A plain class instead of Bukkit's interface. */
public abstract class Entity {

    private final UUID id;
    private final Location location;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final EntityScheduler scheduler = new EntityScheduler();

    protected Entity(UUID id, Location location) {
        this.id = id;
        this.location = location;
    }

    public UUID getUniqueId() { return id; }

    public Location getLocation() { return location.clone(); }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    public EntityScheduler getScheduler() { return scheduler; }
}
