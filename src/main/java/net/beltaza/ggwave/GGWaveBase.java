package net.beltaza.ggwave;

import java.util.Map;

import net.beltaza.ggwave.lib.SKModule;
import net.beltaza.ggwave.lib.config.ConfigFile;
import net.beltaza.ggwave.lib.economy.EconomyHook;
import net.beltaza.ggwave.lib.platform.Startup;
import net.beltaza.ggwave.lib.text.Text;

import org.bukkit.command.CommandSender;

/**
 * The plugin's machinery - configuration, messages and economy - while the
 * leaf {@linkplain GGWavePlugin} owns its features.
 */
public abstract class GGWaveBase extends SKModule {

    /** Replaced as a unit on reload, so nothing observes a half-loaded config. */
    private volatile ConfigFile config;
    private EconomyHook economy;

    /** Leaf start. If it throws, the base disables the plugin. */
    protected abstract void start() throws Exception;

    /** Leaf teardown, called on disable. */
    protected void stop() { }

    @Override
    public final void onEnable() {
        // Loaded before start so the leaf can read it; the failure message below also needs
        // realPath.
        config = new ConfigFile(this, "settings.yml").load(true);
        economy = new EconomyHook(this);
        try {
            start();
            Startup.melde(this); // only then is the module up for a report
        } catch (Exception e) {
            getLogger().severe("Startup failed - check plugins/" + getName() + "/" + config.realPath());
            e.printStackTrace();
            // A failed start disables the plugin instead of leaving it half running.
            disableSelf();
        }
    }

    @Override
    public final void onDisable() {
        stop();
    }

    protected ConfigFile config() {
        return config;
    }

    protected EconomyHook economy() {
        return economy;
    }

    protected void reloadConfigFile() {
        // A fresh ConfigFile replaces the reference in one write, so readers see either the old
        // config or the new one.
        config = new ConfigFile(this, "settings.yml").load(true);
    }

    protected String prefix() {
        String prefix = config.yaml().getString("prefix", "");
        // The default covers a missing key; this covers an explicit null, so callers always get a
        // string.
        return prefix == null ? "" : prefix;
    }

    /**
     * Sends a configured message with the prefix attached; sends nothing if
     * the message is empty or there is no target.
     */
    public void message(CommandSender target, String key, Map<String, String> vars) {
        String message = config.yaml().getString("messages." + key, "");
        // An empty message in the config silences that message.
        if (message == null || message.isEmpty() || target == null) {
            return;
        }
        // Placeholders are filled before Gradient and chat formatting, so substituted values also
        // pass through both.
        target.sendMessage(Text.chat(Gradient.apply(Text.apply(prefix() + message, vars))));
    }

    public void message(CommandSender target, String key) {
        message(target, key, Map.of());
    }

    /** A message's raw text, without the prefix, with {@code {placeholder}}s applied. */
    String text(String key, Map<String, String> vars) {
        String message = config.yaml().getString("messages." + key, "");
        // A missing key yields an empty string, not null.
        return message == null ? "" : Text.apply(message, vars);
    }
}
