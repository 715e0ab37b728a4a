package net.beltaza.ggwave;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Runs in a JVM of its own: ConfigFile fixes a plugin's language for the JVM's life. */
class LanguageTest extends StandInTest {

    @Test
    void aLanguageWithoutAFileFallsBackToEnglish() throws Exception {
        Files.writeString(Files.createDirectories(dir.resolve("plugins/SKGGWave")).resolve("config.yml"), "language: DE\n");
        start(true);
        assertTrue(since(0).contains("WARNING [SKGGWave] No DE translation shipped with this plugin - using English."));
        assertTrue(dir.resolve("plugins/SKGGWave/lang/DE/settings.yml").toFile().isFile());
        assertTrue(run("ggwave").contains("[CONSOLE] [GG] Usage: /ggwave <player> [package]"));
    }
}
