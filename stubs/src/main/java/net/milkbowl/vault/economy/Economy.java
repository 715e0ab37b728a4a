/* Stand-in for Vault: only what SKGGWave and the stand-in server call. */
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {

    double getBalance(OfflinePlayer player);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
