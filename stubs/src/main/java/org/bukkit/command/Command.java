/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.command;

public abstract class Command {

    protected Command(String name) {}

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
