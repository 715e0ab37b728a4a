/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/** The stand-in's one world: it holds the fireworks until they detonate. */
public class World {

    private final Server server;
    private final String name;
    private final List<Firework> fireworks = new CopyOnWriteArrayList<>();

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        if (clazz != Firework.class) {
            throw new IllegalArgumentException("The stand-in world spawns fireworks only");
        }
        T entity = clazz.cast(new Firework(location.clone()));
        function.accept(entity);
        Firework firework = (Firework) entity;
        fireworks.add(firework);
        server.print("[" + name + "] firework at " + location + " power " + firework.getFireworkMeta().getPower()
                + " " + firework.getFireworkMeta().getEffects());
        return entity;
    }

    /** Stand-in: one tick - a firework whose flight is over detonates and hits the players near it. */
    public void tick() {
        for (Firework firework : fireworks) {
            if (--firework.fuse > 0) {
                continue;
            }
            fireworks.remove(firework);
            for (Player player : server.getOnlinePlayers()) {
                if (player.getLocation().distance(firework.getLocation()) <= 5) {
                    EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(firework, player, 5.0);
                    server.getPluginManager().callEvent(hit);
                    player.show(hit.isCancelled() ? "unharmed by a firework" : "hurt by a firework");
                }
            }
        }
    }
}
