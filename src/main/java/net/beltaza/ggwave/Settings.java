package net.beltaza.ggwave;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.EventPriority;

/**
 * The whole config.yml as one immutable snapshot.
 *
 * Every value carries a fallback, so a blanked section never breaks a reload.
 */
final class Settings {

    // ============ Wave ============
    final int duration;             // seconds a wave runs
    final DuringWave duringWave;    // what a purchase during a wave does
    final int extendBy;             // seconds added on extend
    final int maxDuration;          // total ceiling - never below the duration
    final int queueGap;             // pause before the next package is announced
    final int maxQueue;             // how many packages may wait
    final String defaultPackage;    // if a command delivers no package name

    // ============ Announcement ============
    final List<String> lines;       // may be empty - someone may want no chat line
    final boolean toConsole;
    final boolean titleEnabled;
    final String title;
    final String subtitle;
    final int fadeIn, stay, fadeOut;
    final boolean fireworkEnabled;
    final int fireworkAmount, fireworkPower;
    final FireworkEffect fireworkEffect;

    // ============ Player heads ============
    final Heads.Mode headMode;      // how the head arrives
    final boolean hat;              // put the head on the player
    final String headFallback;

    // ============ Chat replacement ============
    final List<String> formats;     // chat line formats, blank entries dropped
    final long cooldownMillis;      // per player, 0 = no cooldown
    final boolean blockOnCooldown;  // true = cancel the event, false = let it through
    final EventPriority priority;

    // ============ Boss bar ============
    final boolean barEnabled;
    final String barTitle;
    final BarColor barColor;
    final BarStyle barStyle;

    // ============ Reward ============
    final boolean rewardEnabled;
    final double rewardMoney;
    final List<String> rewardCommands;

    /** What a purchase that arrives while a wave is already running does. */
    enum DuringWave { EXTEND, QUEUE }

    private Settings(ConfigurationSection c, Logger warn) {
        // Values below the minimum fall back to the default, raised to the minimum if needed, and
        // a warning is logged.
        duration = atLeast(c, "wave.duration", 30, 1, warn);
        // The value is trimmed and lower-cased, so " Queue " counts as queue.
        String during = string(c, "wave.during-wave", "extend").trim().toLowerCase(java.util.Locale.ROOT);
        if (!during.equals("extend") && !during.equals("queue"))
            warn.warning("wave.during-wave '" + during + "' is neither extend nor queue - using extend.");
        // Any value other than queue, including an unknown one, runs as EXTEND.
        duringWave = during.equals("queue") ? DuringWave.QUEUE : DuringWave.EXTEND;
        extendBy = atLeast(c, "wave.extend-by", 30, 0, warn);
        // The ceiling is raised to the duration without a warning. For example, duration 300 with
        // max-duration 120 gives 300.
        maxDuration = Math.max(duration, atLeast(c, "wave.max-duration", 120, 1, warn));
        queueGap = atLeast(c, "wave.queue-gap", 3, 0, warn);
        maxQueue = atLeast(c, "wave.max-queue", 10, 1, warn);
        defaultPackage = string(c, "wave.default-package", "a store package");

        // An empty or missing list stays empty; no default chat line is added.
        lines = c.getStringList("announcement.lines");
        toConsole = c.getBoolean("announcement.console", true);
        titleEnabled = c.getBoolean("announcement.title.enabled", true);
        title = string(c, "announcement.title.title", "");
        subtitle = string(c, "announcement.title.subtitle", "");
        fadeIn = atLeast(c, "announcement.title.fade-in", 10, 0, warn);
        stay = atLeast(c, "announcement.title.stay", 60, 1, warn);
        fadeOut = atLeast(c, "announcement.title.fade-out", 20, 0, warn);
        fireworkEnabled = c.getBoolean("announcement.firework.enabled", true);
        // Amount is kept within 1 to 10. A value of 25 becomes 10 without a warning, and 0 becomes
        // the default 3 with a warning.
        fireworkAmount = Math.min(10, atLeast(c, "announcement.firework.amount", 3, 1, warn));
        // Power is kept within 0 to 3, and values above 3 are cut to 3 without a warning.
        fireworkPower = Math.min(3, atLeast(c, "announcement.firework.power", 1, 0, warn));
        fireworkEffect = effect(c.getConfigurationSection("announcement.firework"), warn);

        // A null from Heads.mode is taken as an unrecognised method.
        Heads.Mode mode = Heads.mode(c.getString("head.method", "auto"));
        if (mode == null) {
            warn.warning("head.method '" + c.getString("head.method") + "' is not auto, adventure, tellraw or off - using auto.");
            mode = Heads.Mode.AUTO;
        }
        headMode = mode;
        hat = c.getBoolean("head.hat", true);
        headFallback = string(c, "head.fallback", "");

        // Blank entries are dropped.
        List<String> fmt = new ArrayList<>();
        for (String f : c.getStringList("chat.formats")) {
            if (f == null || f.isBlank()) continue;
            fmt.add(f);
        }
        if (fmt.isEmpty())
            warn.warning("chat.formats is empty - chat lines are not replaced during a wave.");
        // The list is immutable, like the rest of the snapshot.
        formats = List.copyOf(fmt);

        // Seconds become milliseconds, so 2.5 gives 2500. A negative value gives 0, and NaN also
        // rounds to 0.
        cooldownMillis = Math.round(Math.max(0, c.getDouble("chat.cooldown", 3.0)) * 1000);
        String cd = string(c, "chat.on-cooldown", "block").trim().toLowerCase(java.util.Locale.ROOT);
        if (!cd.equals("block") && !cd.equals("normal"))
            warn.warning("chat.on-cooldown '" + cd + "' is neither block nor normal - using block.");
        // Everything except normal blocks, so a misspelt value blocks as well.
        blockOnCooldown = !cd.equals("normal");
        priority = priority(c.getString("chat.priority", "HIGH"), warn);

        barEnabled = c.getBoolean("bossbar.enabled", true);
        barTitle = string(c, "bossbar.title", "");
        barColor = enumOf(BarColor.class, c.getString("bossbar.color", "YELLOW"), BarColor.YELLOW, "bossbar.color", warn);
        barStyle = enumOf(BarStyle.class, c.getString("bossbar.style", "SOLID"), BarStyle.SOLID, "bossbar.style", warn);

        rewardEnabled = c.getBoolean("reward.enabled", false);
        // A negative or non-finite amount must never become a negative deposit.
        double money = c.getDouble("reward.money", 0);
        if (!Double.isFinite(money) || money < 0) {
            warn.warning("reward.money is " + money + " - no money is paid.");
            money = 0;
        }
        rewardMoney = money;
        List<String> cmds = new ArrayList<>();
        for (String cmd : c.getStringList("reward.commands")) {
            if (cmd == null || cmd.isBlank()) continue;
            // Each entry is trimmed and one leading slash is removed. "/eco give" becomes "eco
            // give", but "//x" keeps "/x".
            cmds.add(cmd.trim().startsWith("/") ? cmd.trim().substring(1) : cmd.trim());
        }
        rewardCommands = List.copyOf(cmds);
    }

    /**
     * This is the only way to build a Settings; every read gives a fresh snapshot.
     */
    static Settings read(ConfigurationSection config, Logger warn) {
        return new Settings(config, warn);
    }

    private static String string(ConfigurationSection c, String path, String def) {
        String v = c.getString(path, def);
        // If the lookup yields null, def is used.
        return v == null ? def : v;
    }

    private static int atLeast(ConfigurationSection c, String path, int def, int min, Logger warn) {
        int v = c.getInt(path, def);
        if (v < min) {
            // A silently substituted value is a config that does not do what it
            // says - so the substitution is announced.
            warn.warning(path + " is " + v + " - it must be at least " + min + ", using " + Math.max(min, def) + ".");
            // The fallback is the default, never below min. For example, fade-in -5 gives 10.
            return Math.max(min, def);
        }
        return v;
    }

    private static EventPriority priority(String raw, Logger warn) {
        EventPriority p = enumOf(EventPriority.class, raw, EventPriority.HIGH, "chat.priority", warn);
        // MONITOR is documented as not allowed to change anything - using it would
        // leave every message untouched while the option claims otherwise.
        if (p == EventPriority.MONITOR) {
            warn.warning("chat.priority MONITOR may not change a message - using HIGHEST.");
            // HIGHEST is the latest priority that may still change the message.
            return EventPriority.HIGHEST;
        }
        return p;
    }

    /**
     * An unknown enum constant silently becoming a default would be invisible -
     * so every fallback that replaces what the admin wrote is announced.
     */
    private static <E extends Enum<E>> E enumOf(Class<E> type, String raw, E def, String path, Logger warn) {
        // A missing or blank value takes the default without a warning.
        if (raw == null || raw.isBlank()) return def;
        try {
            // Matching ignores case, so "yellow" gives YELLOW.
            return Enum.valueOf(type, raw.trim().toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            warn.warning(path + " '" + raw + "' is unknown - using " + def.name() + ".");
            return def;
        }
    }

    private static FireworkEffect effect(ConfigurationSection s, Logger warn) {
        FireworkEffect.Type type = FireworkEffect.Type.BALL_LARGE;
        List<Color> colors = new ArrayList<>();
        List<Color> fade = new ArrayList<>();
        boolean flicker = true, trail = true;
        // Without the firework section the built-in effect is used, and that case is not warned
        // about.
        if (s != null) {
            type = enumOf(FireworkEffect.Type.class, s.getString("type", "BALL_LARGE"),
                    FireworkEffect.Type.BALL_LARGE, "announcement.firework.type", warn);
            colors = colors(s.getStringList("colors"), "announcement.firework.colors", warn);
            fade = colors(s.getStringList("fade"), "announcement.firework.fade", warn);
            flicker = s.getBoolean("flicker", true);
            trail = s.getBoolean("trail", true);
        }
        // The FireworkEffect builder needs at least one primary colour. Fade colours may stay
        // empty.
        if (colors.isEmpty()) colors.add(Color.fromRGB(0xFFD700));
        return FireworkEffect.builder().with(type).withColor(colors).withFade(fade).flicker(flicker).trail(trail).build();
    }

    private static List<Color> colors(List<String> raw, String path, Logger warn) {
        List<Color> out = new ArrayList<>();
        for (String hex : raw) {
            // Every '#' and '&' is stripped, so "#FFD700" and "&FFD700" both parse as FFD700.
            String h = hex == null ? "" : hex.trim().replace("#", "").replace("&", "");
            try {
                // Only the low 24 bits are kept. "-1" gives FFFFFF, and "1FFD700" gives FFD700.
                // Input beyond int range throws and is skipped.
                out.add(Color.fromRGB(Integer.parseInt(h, 16) & 0xFFFFFF));
            } catch (NumberFormatException e) {
                warn.warning(path + ": '" + hex + "' is not a colour like '#FFD700' - skipped.");
            }
        }
        return out;
    }
}
