package net.beltaza.ggwave.lib.sound;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/** The configured sounds, read once: per key a Minecraft sound key, a volume and a pitch. */
public final class Sounds {

    private record Sound(String key, float volume, float pitch) {}

    private final Map<String, Sound> sounds = new HashMap<>();

    /** @param section the {@code sounds:} section, null when the settings have none */
    public Sounds(ConfigurationSection section) {
        if (section == null) {
            return;
        }
        for (String key : section.getKeys(false)) {
            ConfigurationSection one = section.getConfigurationSection(key);
            String sound = one == null ? null : one.getString("sound", "");
            if (sound != null && !sound.isBlank()) {
                sounds.put(key, new Sound(sound.trim(), (float) one.getDouble("volume", 1.0),
                        (float) one.getDouble("pitch", 1.0)));
            }
        }
    }

    /** Plays the sound at the player; an unknown key or a blank sound plays nothing. */
    public void play(Player player, String key) {
        Sound sound = sounds.get(key);
        if (sound != null) {
            player.playSound(player.getLocation(), sound.key(), sound.volume(), sound.pitch());
        }
    }
}
