package net.beltaza.ggwave;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.beltaza.ggwave.lib.SKLookup;
import net.beltaza.ggwave.lib.economy.EconomyHook;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.junit.jupiter.api.Test;

class WaveJobsTest extends StandInTest {

    @Test
    void startsAndCelebratesPurchases() throws Exception {
        start(true);
        String log = since(0);
        assertTrue(log.contains("SKGGWave ready - chat lines via Paper AsyncChatEvent, player heads in chat: Adventure text objects."));
        assertTrue(settingsFile().isFile());
        assertTrue(log.contains("PlaceholderAPI hooked"));
        assertSame(plugin, SKLookup.find("SKGGWave"));
        assertNull(SKLookup.find("Nope"));

        String out = run("join Steve", "join Alex", "ggwave §\u0001", "ggwave Ghost");
        assertTrue(out.contains("[CONSOLE] [GG] Usage: /ggwave <player> [package]"));
        assertTrue(out.contains("[CONSOLE] [GG] GG wave started for Ghost (a store package), 30s."));
        assertTrue(out.contains("[Alex] chat-json {\"extra\":[{\"hat\":true,\"player\":\"Ghost\"}"));
        assertFalse(out.contains("firework"));

        out = run("ggwave stop", "ggwave steve VIP Rank");
        assertEquals(1, count(out, "[CONSOLE] Steve just bought VIP Rank!"));
        assertTrue(out.contains("[CONSOLE] [GG] GG wave started for Steve (VIP Rank), 30s."));
        for (String player : List.of("[Steve] ", "[Alex] ")) {
            assertTrue(out.contains(player + "chat-json {\"extra\":[{\"hat\":true,\"player\":{\"name\":\"Steve\",\"id\":["));
            assertTrue(out.contains(player + "title GG WAVE | Steve bought VIP Rank (10/60/20)"));
            assertTrue(out.contains(player + "sound entity.player.levelup 1.0 1.0"));
            assertTrue(out.contains(player + "bar GG WAVE - Steve - 30s left | 1.00 YELLOW SOLID"));
        }
        assertEquals(3, count(out, "[world] firework at"));
        assertEquals(6, count(later(0, 20), "unharmed by a firework"));
        assertEquals(2, count(run("firework Alex") + later(0, 10), "hurt by a firework"));
    }

    @Test
    void extendsUpToTheMaximumAndNamesTheNewestBuyer() throws Exception {
        start(true, "wave.extend-by", 100, "wave.max-duration", 40);
        run("join Steve", "ggwave Steve VIP");
        String out = run("ggwave Alex Gold");
        assertTrue(out.contains("GG wave extended for Alex (Gold), 40s left."));
        assertTrue(out.contains("[Steve] bar GG WAVE - Alex - 40s left"));
    }

    @Test
    void queuesPurchasesAndAnnouncesTheNextAfterTheGap() throws Exception {
        start(true, "wave.during-wave", "queue", "wave.duration", 1, "wave.queue-gap", 1, "wave.max-queue", 1,
                "wave.extend-by", 0);
        run("join Steve", "ggwave Steve VIP");
        assertTrue(run("ggwave Bob Gold").contains("Bob's Gold is queued at position 1."));
        String out = run("ggwave Carl Iron");
        assertTrue(out.contains("wave.max-queue (1) is full - the purchase of Carl is celebrated right away instead."));
        assertTrue(out.contains("Carl just bought Iron!"));
        out = later(1100, 12);
        assertTrue(out.contains("[Steve] chat [GG] The GG wave for Carl is over - 0 players joined in."));
        assertFalse(out.contains("Bob just bought"));
        out = later(0, 20);
        assertTrue(out.contains("[CONSOLE] Bob just bought Gold!"));
        assertTrue(out.contains("[Steve] bar GG WAVE - Bob - 1s left"));
    }

    @Test
    void adminCommandsTestUsagePermissionAndTab() throws Exception {
        start(true);
        String out = run("join Steve", "join Alex", "op Steve", "ggwave test", "ggwave");
        assertTrue(out.contains("[CONSOLE] [GG] Only a player can start a test wave."));
        assertTrue(out.contains("[CONSOLE] [GG] Usage: /ggwave <player> [package]\n[CONSOLE] [GG] Also: /ggwave test"));
        assertTrue(run("cmd Steve ggwave test").contains("[Steve] chat [GG] GG wave started for Steve (a test wave), 30s."));
        out = run("cmd Alex ggwave stop", "cmd Alex ggwave Alex");
        assertEquals(2, count(out, "[Alex] chat [GG] You may not use this command."));
        assertFalse(out.contains("stopped") || out.contains("Alex just bought"));
        assertTrue(run("tab Steve ggwave s").contains("[Steve] tab stop, status, Steve"));
        assertTrue(run("tab console ggwave ").contains("[CONSOLE] tab test, stop, status, reload, Steve, Alex"));
        assertTrue(run("tab Alex ggwave ").endsWith("[Alex] tab "));
    }

    @Test
    void stopStatusPlaceholdersAndTheLastPurchaseAfterARestart() throws Exception {
        start(true);
        String out = run("join Steve", "ggwave stop", "ggwave status");
        assertTrue(out.contains("No GG wave is running or queued."));
        assertTrue(out.contains("No GG wave is running; 0 queued.\n[CONSOLE] [GG] Last purchase: - - -"));
        out = run("ggwave Steve VIP", "ggwave status", "papi Steve %skggwave_active% %skggwave_seconds_left% "
                + "%skggwave_last_buyer% %skggwave_last_package% %skggwave_queue% %skggwave_nope%");
        assertTrue(out.contains("GG wave for Steve (VIP): 30s left, 0 joined in, 1 bars, 0 queued.\n"
                + "[CONSOLE] [GG] Last purchase: Steve - VIP\n"
                + "[CONSOLE] [GG] Player heads: adventure (Adventure text objects)\n"
                + "[CONSOLE] [GG] Chat lines via Paper AsyncChatEvent at HIGH; 0 queued."));
        assertTrue(out.contains("[CONSOLE] true 30 Steve VIP 0 %skggwave_nope%"));
        out = run("ggwave stop");
        assertTrue(out.contains("[Steve] bar removed"));
        assertTrue(out.contains("[Steve] chat [GG] The GG wave for Steve is over - 0 players joined in."));
        assertTrue(out.contains("[CONSOLE] [GG] GG wave stopped; 0 queued purchases dropped."));
        assertTrue(run("papi Steve %skggwave_active%").contains("[CONSOLE] false"));

        server.stop();
        start(true);
        out = run("join Steve", "ggwave status", "papi Steve %skggwave_last_buyer%/%skggwave_last_package%");
        assertTrue(out.contains("Last purchase: Steve - VIP"));
        assertTrue(out.contains("[CONSOLE] Steve/VIP"));
    }

    @Test
    void reloadAppliesEditedSettings() throws Exception {
        start(true, "chat.formats", List.of("GG {buyer}"));
        String text = Files.readString(settingsFile().toPath())
                .replace("method: auto", "method: 'off'").replace("priority: HIGH", "priority: LOW")
                .replace("duration: 30", "duration: 50").replace("entity.player.levelup", "block.bell.use")
                .replace("Settings reloaded", "Fresh settings");
        Files.writeString(settingsFile().toPath(), text);
        assertTrue(run("ggwave reload").contains("[CONSOLE] [GG] Fresh settings - player heads via none."));
        String out = run("join Alex", "ggwave Steve VIP", "ggwave status", "chat Alex hi");
        assertTrue(out.contains("[Alex] chat ✦ GG WAVE!"));
        assertTrue(out.contains("[Alex] sound block.bell.use 1.0 1.0"));
        assertTrue(out.contains("GG wave started for Steve (VIP), 50s."));
        assertTrue(out.contains("Chat lines via Paper AsyncChatEvent at LOW"));
        assertTrue(out.contains("[Alex] chat-json {\"extra\":[{\"extra\":[\"GG Steve\"],\"text\":\"\"}],\"text\":\"<Alex> \"}"));
        assertFalse(out.contains("Wait"));
    }

    @Test
    void chatLinesBecomeGGLinesWithACooldown() throws Exception {
        start(true, "chat.formats", List.of("GG {buyer} from {sender} for {package} {seconds}"));
        assertTrue(run("join Alex", "chat Alex hi").contains("[Alex] chat-json {\"extra\":[\"hi\"],\"text\":\"<Alex> \"}"));
        String out = run("ggwave Steve VIP", "chat Alex hi", "chat Alex again");
        assertTrue(out.contains("[\"GG Steve from Alex for VIP 30\"]"));
        assertTrue(out.contains("[Alex] chat [GG] Wait 3s before your next GG.\n[Alex] sound entity.villager.no 1.0 1.0"));
        assertFalse(out.contains("again"));
        Files.writeString(settingsFile().toPath(), Files.readString(settingsFile().toPath())
                .replace("on-cooldown: block", "on-cooldown: normal"));
        assertTrue(run("ggwave reload", "chat Alex again").contains("[Alex] chat-json {\"extra\":[\"again\"],\"text\":\"<Alex> \"}"));
    }

    @Test
    void rewardsEachPlayerOncePerWave() throws Exception {
        start(true, "reward.enabled", true, "reward.money", 12.5, "chat.cooldown", 0,
                "reward.commands", List.of("/say {player} {uuid} {buyer} {package} {money}"));
        run("join Alex", "ggwave Steve VIP");
        String uuid = Bukkit.getPlayerExact("Alex").getUniqueId().toString();
        String out = run("chat Alex hi", "chat Alex hi");
        assertEquals(1, count(out, "[Alex] chat [GG] You earned 12.50 for saying GG to Steve!"));
        assertEquals(1, count(out, "[Alex] sound entity.experience_orb.pickup"));
        assertEquals(1, count(out, "[CONSOLE] [Server] Alex " + uuid + " Steve VIP 12.50"));
        assertEquals(1, count(out, "[Alex] chat [GG] Thanks for the GG, Alex!"));
        assertTrue(run("balance Alex").contains("Alex has 12.5"));
    }

    @Test
    void barsCountDownAndTheWaveEnds() throws Exception {
        start(true, "wave.duration", 2);
        run("join Steve", "join Alex", "chat Alex warm-up", "ggwave Steve VIP", "chat Alex gg");
        String out = later(1100, 10);
        assertTrue(out.contains("[Steve] bar GG WAVE - Steve - 1s left | 0."));
        assertTrue(run("quit Alex").contains("[Alex] bar removed"));
        assertTrue(run("ggwave status").contains("1 joined in, 1 bars"));
        out = later(1000, 10);
        assertTrue(out.contains("[CONSOLE] [GG] The GG wave for Steve is over - 1 players joined in."));
        assertTrue(out.contains("[Steve] bar removed\n[Steve] chat [GG] The GG wave for Steve is over - 1 players joined in.\n"
                + "[Steve] sound block.note_block.chime 1.0 1.0"));
    }

    @Test
    void tellrawHeadsGoOutFromTheConsole() throws Exception {
        start(true, "head.method", "tellraw");
        String out = run("join Steve", "ggwave Steve VIP");
        assertTrue(out.contains("[CONSOLE] ✦ GG WAVE!"));
        assertTrue(out.contains("[Steve] chat-json {\"extra\":[{\"hat\":true,\"player\":{\"name\":\"Steve\",\"id\":["));
    }

    @Test
    void economyHookPaysOrReportsWhyNot() throws Exception {
        start(true);
        run("join Alex");
        EconomyHook hook = new EconomyHook(plugin);
        assertTrue(hook.credit(Bukkit.getPlayerExact("Alex"), 2).done());
        Bukkit.getServicesManager().register(Economy.class, new Economy() {
            @Override
            public double getBalance(OfflinePlayer player) {
                return 0;
            }

            @Override
            public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
                return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "account frozen");
            }
        }, plugin, ServicePriority.Highest);
        int from = printed();
        assertEquals(new EconomyHook.Booking(EconomyHook.Outcome.FAILED, "account frozen"),
                hook.credit(Bukkit.getPlayerExact("Alex"), 2));
        assertTrue(since(from).contains("WARNING [SKGGWave] Vault did not pay 2.00 to Alex: account frozen"));
        assertEquals("2.00", EconomyHook.format(1.999));
    }
}
