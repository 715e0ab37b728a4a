/*
 * Starts the plugin without the Vault and PlaceholderAPI hooks. The reward commands still run, and
 * the missing economy is reported after start and again on reload. The chat bridge rewrites the
 * line through AsyncPlayerChatEvent, and a module whose start throws ends disabled while the
 * plugin under test stays enabled.
 */
package net.beltaza.ggwave;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.beltaza.ggwave.lib.economy.EconomyHook;

import org.bukkit.Bukkit;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

/** The plugin on a server without Vault and PlaceholderAPI. */
public class NoHooksTest extends StandInTest {

    @Test
    void rewardCommandsRunAndTheMissingEconomyIsReported() throws Exception {
        start(false, "reward.enabled", true, "reward.money", 5, "chat.cooldown", 0,
                "reward.commands", List.of("say {player} got {money}"));
        String warning = "reward.money is 5.00, but no Vault economy is installed - only the reward commands run.";
        // Neither the hook line nor the economy warning is in the output right after start.
        assertFalse(since(0).contains("PlaceholderAPI hooked") || since(0).contains(warning));
        assertTrue(later(0, 1).contains(warning));
        // Steve's purchase comes first; Alex's chat afterwards is what runs the reward, so
        // {player} is Alex while {money} shows 5.00.
        String out = run("join Alex", "ggwave Steve VIP", "chat Alex hi");
        assertTrue(out.contains("[CONSOLE] [Server] Alex got 5.00"));
        // No money was paid, so the earned message must not be sent.
        assertFalse(out.contains("You earned"));
        assertEquals(EconomyHook.Outcome.NO_ECONOMY, new EconomyHook(plugin).credit(Bukkit.getPlayerExact("Alex"), 5).outcome());
        assertTrue(run("ggwave reload").contains(warning));
    }

    @Test
    void spigotChatBridgeReplacesTheLineWithoutAdventure() throws Exception {
        start(false, "chat.formats", List.of("&6GG {buyer}"), "reward.enabled", true,
                "reward.commands", List.of("say rewarded {player}"));
        ChatBridge bridge = ChatBridge.install(plugin, EventPriority.HIGH, null);
        assertEquals("AsyncPlayerChatEvent", bridge.describe());
        run("join Alex", "ggwave Steve VIP");
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, Bukkit.getPlayerExact("Alex"), "hi");
        Bukkit.getPluginManager().callEvent(event);
        // &6 in the format becomes §6 and {buyer} becomes the last buyer, Steve.
        assertEquals("§6GG Steve", event.getMessage());
        assertTrue(later(0, 1).contains("[CONSOLE] [Server] rewarded Alex"));
        // Removes the bridge's listener once the checks are done.
        bridge.unregister();
    }

    /** A module whose start fails - GGWaveBase must leave it disabled. */
    public static final class Broken extends GGWaveBase {
        @Override
        protected void start() {
            throw new IllegalStateException("boom");
        }
    }

    @Test
    void aFailedStartDisablesThePlugin() throws Exception {
        start(false);
        Path folder = Files.createDirectories(dir.resolve("broken"));
        Files.writeString(folder.resolve("plugin.yml"), "name: Broken\nversion: 1\nmain: " + Broken.class.getName() + "\n");
        Plugin broken = server.load(folder.toFile());
        server.enable();
        // The failure is logged under the broken module's own name and points to its settings
        // file.
        assertTrue(since(0).contains("SEVERE [Broken] Startup failed - check plugins/Broken/lang/EN/settings.yml"));
        assertFalse(broken.isEnabled());
        // One module failing leaves the plugin under test enabled.
        assertTrue(plugin.isEnabled());
    }
}
