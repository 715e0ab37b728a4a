package net.beltaza.ggwave;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/** One boss bar per player - shown and hidden from each player's own thread. */
final class WaveBars {

    private final Map<UUID, BossBar> bars = new ConcurrentHashMap<>();

    /** Creates the player's bar on the first show, afterwards brings it up to date. */
    void show(Player player, String title, double progress, BarColor color, BarStyle style) {
        BossBar bar = bars.computeIfAbsent(player.getUniqueId(), id -> {
            BossBar made = Bukkit.createBossBar(title, color, style);
            made.addPlayer(player);
            return made;
        });
        bar.setTitle(title);
        bar.setProgress(progress);
        bar.setColor(color);
        bar.setStyle(style);
    }

    void hide(Player player) {
        forget(player.getUniqueId());
    }

    /** Drops the bar of a player who quit. */
    void forget(UUID player) {
        BossBar bar = bars.remove(player);
        if (bar != null) {
            bar.removeAll();
        }
    }

    void clearAll() {
        bars.keySet().forEach(this::forget);
    }

    int size() {
        return bars.size();
    }
}
