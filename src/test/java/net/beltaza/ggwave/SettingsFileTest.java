package net.beltaza.ggwave;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.beltaza.ggwave.lib.config.ConfigFile;

import org.junit.jupiter.api.Test;

/** Runs in a JVM of its own: ConfigFile merges only on the first load of a plugin's file per JVM. */
class SettingsFileTest extends StandInTest {

    @Test
    void anOldSettingsFileIsMovedAndGetsTheNewOptions() throws Exception {
        Path old = Files.createDirectories(dir.resolve("plugins/SKGGWave")).resolve("settings.yml");
        Files.writeString(old, "# my header\nprefix: '[Mine] '\nwave:\n  # my duration\n  duration: 45\n");
        start(true);
        String log = since(0);
        assertTrue(log.contains("Moved settings.yml to lang/EN/settings.yml"));
        assertTrue(log.contains("Added new options to lang/EN/settings.yml (your values were kept)."));
        assertTrue(dir.resolve("plugins/SKGGWave/config.yml").toFile().isFile());
        assertFalse(old.toFile().exists());
        String text = Files.readString(settingsFile().toPath());
        // The admin's text must open the file unchanged; the first added option follows directly
        // after duration inside wave.
        assertTrue(text.startsWith("# my header\nprefix: '[Mine] '\nwave:\n  # my duration\n  duration: 45\n"
                + "  # What a purchase during a running wave does: extend (the wave runs longer)\n"));
        assertTrue(text.contains("  # Seconds between two GG lines of one player (0 = no cooldown).\n  cooldown: 3.0\n"));
        assertTrue(run("ggwave Steve VIP").contains("[CONSOLE] [Mine] GG wave started for Steve (VIP), 45s."));
    }

    @Test
    void aFileWithAYamlErrorIsLeftAloneAndTheDefaultsRun() throws Exception {
        Files.createDirectories(settingsFile().toPath().getParent());
        Files.writeString(settingsFile().toPath(), "prefix: '[Mine] '\nwave: [oops\n");
        start(true);
        assertTrue(since(0).contains("SEVERE [SKGGWave] lang/EN/settings.yml has a YAML error and was NOT loaded:"));
        assertTrue(run("ggwave Steve").contains("[CONSOLE] [GG] GG wave started for Steve (a store package), 30s."));
        // A load that fails saves nothing, so the file keeps the broken text exactly.
        assertEquals("prefix: '[Mine] '\nwave: [oops\n", Files.readString(settingsFile().toPath()));

        // The admin fixes the file; the same ConfigFile, loaded again, merges and saves once more.
        ConfigFile file = new ConfigFile(plugin, "settings.yml").load(true);
        Files.writeString(settingsFile().toPath(), "prefix: '[Mine] '\n");
        // Reloading after the fix re-reads the file; save() then writes the default wave section,
        // with its comments, below the kept prefix.
        file.load(true).save();
        assertTrue(Files.readString(settingsFile().toPath()).startsWith("prefix: '[Mine] '\nwave:\n  # How many seconds a GG wave runs.\n  duration: 30\n"));
    }
}
