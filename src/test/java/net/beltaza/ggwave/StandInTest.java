package net.beltaza.ggwave;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import net.beltaza.ggwave.lib.text.Text;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import standin.StandIn;

/** Runs the plugin from target/classes in the stand-in server, driven by console lines as an admin would. */
abstract class StandInTest {

    @TempDir
    Path dir;
    StandIn server;
    GGWavePlugin plugin;

    /** Starts the server; {@code settings} are path/value pairs written over the shipped settings.yml first. */
    void start(boolean hooks, Object... settings) throws Exception {
        if (settings.length > 0) {
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(new File("src/main/resources/lang/EN/settings.yml"));
            for (int i = 0; i < settings.length; i += 2) {
                yaml.set((String) settings[i], settings[i + 1]);
            }
            yaml.save(settingsFile());
        }
        server = new StandIn(dir.toFile(), hooks);
        plugin = (GGWavePlugin) server.load(new File("target/classes"));
        server.enable();
    }

    File settingsFile() {
        return dir.resolve("plugins/SKGGWave/lang/EN/settings.yml").toFile();
    }

    /** Console lines, each followed by one tick; what they printed, colour codes stripped. */
    String run(String... lines) {
        int from = printed();
        for (String line : lines) {
            server.run(line);
            server.tick();
        }
        return since(from);
    }

    /** Waits on the wall clock, then lets {@code ticks} ticks pass. */
    String later(long millis, int ticks) throws InterruptedException {
        int from = printed();
        Thread.sleep(millis);
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
        return since(from);
    }

    int printed() {
        synchronized (server.server.output) {
            return server.server.output.size();
        }
    }

    String since(int from) {
        List<String> lines = server.server.output;
        synchronized (lines) {
            return Text.strip(String.join("\n", lines.subList(from, lines.size())));
        }
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @AfterEach
    void stopServer() {
        if (server != null) {
            server.stop();
        }
    }
}
