/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {

    PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>() {};
}
