/*
 * Keeps the last buyer and package both in memory and in last-purchase.yml through ConfigFile.
 * load reads them back with empty strings for missing keys, set writes the fields and the file
 * together, and the getters read only the volatile fields.
 */
package net.beltaza.ggwave;

import net.beltaza.ggwave.lib.config.ConfigFile;

/** The last buyer and package, kept in plugins/SKGGWave/last-purchase.yml across restarts. */
final class LastPurchase {

    private final ConfigFile file;
    private volatile String buyer = "";
    private volatile String pack = "";

    LastPurchase(GGWavePlugin plugin) {
        this.file = ConfigFile.shared(plugin, "last-purchase.yml");
    }

    void load() {
        file.load(false);
        buyer = file.yaml().getString("buyer", "");
        pack = file.yaml().getString("package", "");
    }

    synchronized void set(String buyer, String pack) {
        this.buyer = buyer;
        this.pack = pack;
        file.yaml().set("buyer", buyer);
        file.yaml().set("package", pack);
        file.save();
    }

    String buyer() {
        return buyer;
    }

    String pack() {
        return pack;
    }
}
