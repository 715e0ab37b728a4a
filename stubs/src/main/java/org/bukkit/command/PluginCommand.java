/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {

    private final Plugin owner;
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    /** Stand-in: made by the stand-in server from plugin.yml. */
    public PluginCommand(String name, Plugin owner, String usage) {
        super(name);
        this.owner = owner;
        this.usage = usage;
    }

    public Plugin getPlugin() { return owner; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // A disabled owner gets a chat message here, where Bukkit throws a CommandException, and
        // no permission test runs first.
        if (!owner.isEnabled()) {
            sender.sendMessage("Cannot execute command '" + commandLabel + "' in plugin " + owner.getName()
                    + " - plugin is disabled.");
            return true;
        }
        if (executor != null && !executor.onCommand(sender, this, commandLabel, args) && usage != null) {
            sender.sendMessage(usage.replace("<command>", commandLabel));
        }
        return true;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null || !owner.isEnabled() ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
