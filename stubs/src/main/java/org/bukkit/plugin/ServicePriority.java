/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.plugin;

public enum ServicePriority { Lowest, Low, Normal, High, Highest }
