/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/** A plain class instead of Bukkit's interface; an Adventure Audience as on Paper. What it receives is printed. */
public class Player extends Entity implements CommandSender, OfflinePlayer, Audience {

    private final Server server;
    private final String name;
    private volatile boolean online = true;

    public Player(Server server, String name) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)),
                new Location(server.world, 0, 64, 0));
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    @Override
    public boolean isOnline() { return online; }

    /** Stand-in: the player left. */
    public void quit() { online = false; }

    @Override
    public boolean hasPermission(String permission) {
        boolean op = server.ops.contains(name.toLowerCase(Locale.ROOT));
        // Only true, false and not op are read; Bukkit also accepts aliases such as notop, which
        // fall to op here.
        return switch (server.permissionDefaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    /**
     * Always true, where Bukkit returns false for a player hidden with hidePlayer.
     */
    public boolean canSee(Player player) { return true; }

    @Override
    public void sendMessage(String message) { show("chat " + message); }

    @Override
    public void sendMessage(Component message) { show("chat-json " + GsonComponentSerializer.gson().serialize(message)); }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title " + title + " | " + subtitle + " (" + fadeIn + "/" + stay + "/" + fadeOut + ")");
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        show("sound " + sound + " " + volume + " " + pitch);
    }

    /** Stand-in: prints what this player gets. */
    public void show(String what) { server.print("[" + name + "] " + what); }
}
