/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit;

public final class Color {

    private final int rgb;

    private Color(int rgb) { this.rgb = rgb; }

    public static Color fromRGB(int rgb) {
        if ((rgb & ~0xFFFFFF) != 0) {
            throw new IllegalArgumentException("Extraneous data in: " + rgb);
        }
        return new Color(rgb);
    }

    @Override
    public String toString() { return String.format("#%06X", rgb); }
}
