/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

/** A plain class instead of Bukkit's interface. */
public class FireworkMeta {

    private final List<FireworkEffect> effects = new ArrayList<>();
    private int power;

    public void addEffect(FireworkEffect effect) { effects.add(effect); }

    public List<FireworkEffect> getEffects() { return List.copyOf(effects); }

    public void setPower(int power) { this.power = power; }

    public int getPower() { return power; }

    /** Stand-in: metas are handed out and taken back as copies, as Bukkit does. */
    public FireworkMeta copy() {
        FireworkMeta copy = new FireworkMeta();
        copy.effects.addAll(effects);
        copy.power = power;
        return copy;
    }
}
