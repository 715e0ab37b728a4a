/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String msg) { super(msg); }

    public InvalidConfigurationException(String msg, Throwable cause) { super(msg, cause); }
}
