package net.beltaza.ggwave.lib.economy;

import java.util.Locale;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Money through Vault. Vault's classes are only touched behind the presence check, so the
 * module runs on servers without Vault.
 */
public final class EconomyHook {

    public enum Outcome { DONE, NO_ECONOMY, FAILED }

    /** What a payment came to; {@code error} is Vault's message when it refused. */
    public record Booking(Outcome outcome, String error) {
        public boolean done() {
            return outcome == Outcome.DONE;
        }
    }

    private final Plugin plugin;

    public EconomyHook(Plugin plugin) {
        this.plugin = plugin;
    }

    /** Looked up when asked - Vault may load after this module. */
    public boolean available() {
        Plugin vault = Bukkit.getPluginManager().getPlugin("Vault");
        return vault != null && vault.isEnabled() && Vault.economy() != null;
    }

    public Booking credit(Player player, double amount) {
        if (!available()) {
            return new Booking(Outcome.NO_ECONOMY, null);
        }
        String error = Vault.deposit(player, amount);
        if (error != null) {
            plugin.getLogger().warning("Vault did not pay " + format(amount) + " to " + player.getName() + ": " + error);
            return new Booking(Outcome.FAILED, error);
        }
        return new Booking(Outcome.DONE, null);
    }

    /** The amount as messages show it. */
    public static String format(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** Loaded only once Vault is known to be there. */
    private static final class Vault {

        static Economy economy() {
            RegisteredServiceProvider<Economy> provider = Bukkit.getServicesManager().getRegistration(Economy.class);
            return provider == null ? null : provider.getProvider();
        }

        /** @return null when paid, else Vault's error message */
        static String deposit(Player player, double amount) {
            EconomyResponse response = economy().depositPlayer(player, amount);
            if (response.transactionSuccess()) {
                return null;
            }
            return response.errorMessage == null ? String.valueOf(response.type) : response.errorMessage;
        }
    }
}
