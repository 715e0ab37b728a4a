/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.boss;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/** A plain class; each change is shown to its players once, when the stand-in server ticks. */
public class BossBar {

    private final Server server;
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private volatile String title;
    private volatile BarColor color;
    private volatile BarStyle style;
    private volatile double progress = 1.0;
    private volatile String shown = "";

    public BossBar(Server server, String title, BarColor color, BarStyle style) {
        this.server = server;
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public void setTitle(String title) { this.title = title; }

    public void setColor(BarColor color) { this.color = color; }

    public void setStyle(BarStyle style) { this.style = style; }

    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) {
            throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        }
        this.progress = progress;
    }

    public void addPlayer(Player player) { players.add(player); }

    public void removePlayer(Player player) {
        if (players.remove(player)) player.show("bar removed");
    }

    public void removeAll() {
        players.forEach(this::removePlayer);
        synchronized (server.bars) {
            server.bars.remove(this);
        }
    }

    /** Stand-in: shows the bar to its players when it changed since the last tick. */
    public void flush() {
        String now = title + " | " + String.format(Locale.ROOT, "%.2f", progress) + " " + color + " " + style;
        if (!now.equals(shown)) {
            shown = now;
            players.forEach(player -> player.show("bar " + now));
        }
    }
}
