/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {

    private FireworkMeta meta = new FireworkMeta();
    /** Stand-in: ticks until it detonates. */
    public int fuse;

    public Firework(Location location) {
        super(UUID.randomUUID(), location);
    }

    public FireworkMeta getFireworkMeta() { return meta.copy(); }

    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = meta.copy();
        this.fuse = 10 * (meta.getPower() + 1);
    }
}
