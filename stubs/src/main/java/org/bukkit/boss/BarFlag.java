/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.boss;

public enum BarFlag { DARKEN_SKY, PLAY_BOSS_MUSIC, CREATE_FOG }
