package net.beltaza.ggwave.lib.platform;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Online players as a command sender may see them. */
public final class Players {

    private Players() {}

    /** Names of the online players the sender may see - a player sees those it canSee, the console all. */
    public static List<String> visibleNames(CommandSender sender) {
        List<String> names = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!(sender instanceof Player viewer) || viewer.canSee(player)) {
                names.add(player.getName());
            }
        }
        return names;
    }
}
