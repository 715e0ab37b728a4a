/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {

    public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

    private final String text;

    private FireworkEffect(String text) { this.text = text; }

    public static Builder builder() { return new Builder(); }

    @Override
    public String toString() { return text; }

    public static final class Builder {
        private Type type = Type.BALL;
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fade = new ArrayList<>();
        private boolean flicker, trail;

        public Builder with(Type type) { this.type = type; return this; }

        /**
         * Non-Color elements throw ClassCastException here, in withFade too; Bukkit throws
         * IllegalArgumentException.
         */
        public Builder withColor(Iterable<?> colors) {
            for (Object color : colors) this.colors.add((Color) color);
            return this;
        }

        public Builder withFade(Iterable<?> colors) {
            for (Object color : colors) this.fade.add((Color) color);
            return this;
        }

        public Builder flicker(boolean flicker) { this.flicker = flicker; return this; }

        public Builder trail(boolean trail) { this.trail = trail; return this; }

        public FireworkEffect build() {
            if (colors.isEmpty()) throw new IllegalStateException("Must have at least one color");
            return new FireworkEffect(type + " colors " + colors + " fade " + fade
                    + (flicker ? " flicker" : "") + (trail ? " trail" : ""));
        }
    }
}
