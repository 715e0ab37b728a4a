/*
 * Spawns celebratory fireworks around a player and keeps them harmless. launch picks
 * settings.fireworkAmount spots, one directly above the player and the rest randomly offset, and
 * hands each spot to Scheduler.atLocation, which runs spawn for it. spawn applies the configured
 * effect and power and tags the firework in its persistent data with the key mark. onDamage
 * cancels any entity damage whose damager carries that tag.
 */
package net.beltaza.ggwave;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.beltaza.ggwave.lib.platform.Scheduler;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Launches celebration fireworks; each one is marked so its explosion
 * damages nobody.
 */
final class Fireworks implements Listener {

    private final GGWavePlugin plugin;
    private final NamespacedKey mark;

    Fireworks(GGWavePlugin plugin) {
        this.plugin = plugin;
        // Namespaced by this plugin, so only fireworks spawned here carry the tag.
        this.mark = new NamespacedKey(plugin, "celebration");
    }

    void launch(Player player, Settings settings) {
        if (!settings.fireworkEnabled || !player.isOnline()) {
            return;
        }
        Location location = player.getLocation();
        if (location.getWorld() == null) {
            return;
        }
        ThreadLocalRandom random = ThreadLocalRandom.current();
        List<Location> spots = new ArrayList<>();
        // An amount of zero or less spawns nothing. Example: amount 3 gives one spot exactly one
        // block above the player's location, plus two spots also one block up, each shifted by a
        // value in [-2, 2) along x and z.
        for (int i = 0; i < settings.fireworkAmount; i++) {
            // The first one right above the player, the rest scattered around.
            double dx = i == 0 ? 0 : random.nextDouble(-2, 2);
            double dz = i == 0 ? 0 : random.nextDouble(-2, 2);
            spots.add(location.clone().add(dx, 1, dz));
        }
        for (Location spot : spots) {
            Scheduler.atLocation(plugin, spot, () -> spawn(spot, settings));
        }
    }

    private void spawn(Location spot, Settings settings) {
        World world = spot.getWorld();
        // The world is checked again because spawn runs later, through the scheduler, not during
        // launch.
        if (world == null) {
            return;
        }
        // The meta and the tag are set in the spawn callback, which Bukkit runs before adding the
        // entity to the world, so the firework never exists untagged.
        world.spawn(spot, Firework.class, firework -> {
            FireworkMeta meta = firework.getFireworkMeta();
            meta.addEffect(settings.fireworkEffect);
            meta.setPower(settings.fireworkPower);
            firework.setFireworkMeta(meta);
            firework.getPersistentDataContainer().set(mark, PersistentDataType.BYTE, (byte) 1);
        });
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Firework firework)) {
            return;
        }
        // Only the key's presence is tested, not its byte value.
        if (firework.getPersistentDataContainer().has(mark, PersistentDataType.BYTE)) {
            event.setCancelled(true);
        }
    }
}
