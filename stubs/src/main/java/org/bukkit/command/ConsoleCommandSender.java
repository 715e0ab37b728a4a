/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {

    private final Server server;

    public ConsoleCommandSender(Server server) { this.server = server; }

    @Override
    public void sendMessage(String message) { server.print("[CONSOLE] " + message); }

    @Override
    public boolean hasPermission(String name) { return true; }

    @Override
    public String getName() { return "CONSOLE"; }
}
