package net.beltaza.ggwave.lib.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Eine Konfigurationsdatei dieses Plugins, sprachabhaengig.
 *
 *   lang/EN/...  alles Englische
 *   lang/DE/...  alles Deutsche, genauso aufgebaut
 *
 * Welche der beiden es ist, entscheidet ein Eintrag in config.yml:
 *     language: EN
 *
 * Fehlt etwas im gewaehlten Ordner (neue Option in einem Update), wird es
 * aus der englischen Datei ergaenzt - eine fehlende deutsche Uebersetzung
 * darf nie die Funktion aufhalten.
 */
public class ConfigFile {

    public static final String DEFAULT_LANGUAGE = "EN";

    private static final String TOGGLE = "config.yml";

    /** Welche Sprache ein Plugin faehrt - pro JVM, nach dem ersten Lesen fest. */
    private static final Map<String, String> LANGUAGES = new ConcurrentHashMap<>();

    private final Plugin plugin;
    /** Relativ zur Datenordner-Wurzel, ohne lang/ davor: "config.yml", "settings.yml", ... */
    private final String path;
    /** Dort wo es lebt: "lang/DE/config.yml" */
    private final String realPath;
    private final File file;
    /** Kaputte Datei bleibt kaputt auf der Platte - nichts darf sie ueberschreiben. */
    private boolean kaputt;
    private YamlConfiguration config;
    /** Plugin/Sprache-Paare, fuer die die fehlende Uebersetzung schon gemeldet wurde. */
    private static final Set<String> gewarnt = ConcurrentHashMap.newKeySet();

    /** Alte Dateien, fuer die schon gemeldet wurde, dass sie nicht mehr gelesen werden. */
    private static final Set<String> SCHON_GEMELDET = ConcurrentHashMap.newKeySet();

    public ConfigFile(Plugin plugin, String path) { this(plugin, path, true); }

    private ConfigFile(Plugin plugin, String path, boolean sprachabhaengig) {
        this.plugin = plugin;
        this.path = path;
        // The language is fixed when the object is built; a later language change does not move an
        // existing ConfigFile.
        this.realPath = sprachabhaengig ? "lang/" + language(plugin) + "/" + path : path;
        this.file = new File(plugin.getDataFolder(), this.realPath);
    }

    /** Eine Datei direkt im Datenordner, ohne lang/-Unterordner. */
    public static ConfigFile shared(Plugin plugin, String path) {
        return new ConfigFile(plugin, path, false);
    }

    /** EN oder DE - fuer jeden, der selbst an einer Datei sucht statt ConfigFile zu nutzen. */
    public static String language(Plugin plugin) {
        // This class never removes an entry from this map, so an edited language: is not picked up
        // by it within the same JVM.
        return LANGUAGES.computeIfAbsent(plugin.getName(), n -> liesSprache(plugin));
    }

    private static String liesSprache(Plugin plugin) {
        File t = new File(plugin.getDataFolder(), TOGGLE);
        if (!t.exists()) {
            plugin.getDataFolder().mkdirs();
            // Eine alte Sprachwahl aus settings.yml wird in die frisch
            // angelegte config.yml uebernommen.
            String alt = alteSprache(plugin);
            if (plugin.getResource(TOGGLE) != null) {
                plugin.saveResource(TOGGLE, false);
                // The swap is a plain text replace of "language: EN". If the shipped file lacks
                // that exact text, nothing changes, yet the info line is still logged.
                if (alt != null) setzeSprache(plugin, t, alt);
            } else {
                // Kein config.yml im Plugin: eine Standardversion anlegen.
                schreibeStandardToggle(plugin, t);
                if (alt != null) setzeSprache(plugin, t, alt);
            }
        }
        String lang = YamlConfiguration.loadConfiguration(t).getString("language", DEFAULT_LANGUAGE);
        // The value is upper-cased, so "de" becomes DE. Any other value is taken as the folder
        // name as it stands.
        return lang == null || lang.isBlank() ? DEFAULT_LANGUAGE : lang.trim().toUpperCase(Locale.ROOT);
    }

    /**
     * Hat das Plugin schon mal ein settings.yml gelesen ("language: DE"),
     * zieht die Sprache in die neue config.yml um.
     */
    private static String alteSprache(Plugin plugin) {
        File alt = new File(plugin.getDataFolder(), "settings.yml");
        if (!alt.isFile()) return null;
        String lang = YamlConfiguration.loadConfiguration(alt).getString("language");
        if (lang == null || lang.isBlank()) return null;
        lang = lang.trim().toUpperCase(Locale.ROOT);
        // EN ist der Standard - es in die Datei zu schreiben, macht sie nicht
        // deutscher, sondern nur laenger.
        return lang.equals(DEFAULT_LANGUAGE) ? null : lang;
    }

    private static void setzeSprache(Plugin plugin, File toggle, String lang) {
        try {
            String text = java.nio.file.Files.readString(toggle.toPath(), StandardCharsets.UTF_8);
            text = text.replace("language: " + DEFAULT_LANGUAGE, "language: " + lang);
            java.nio.file.Files.writeString(toggle.toPath(), text, StandardCharsets.UTF_8);
            plugin.getLogger().info("Carried your old language setting (" + lang
                + ") over into " + TOGGLE + ".");
        } catch (IOException e) {
            plugin.getLogger().warning("Could not carry the old language setting over: " + e
                + " - set language: " + lang + " in " + TOGGLE + " yourself.");
        }
    }

    /** Fuer Plugins ohne mitgelieferte config.yml - derselbe Schalter. */
    private static void schreibeStandardToggle(Plugin plugin, File toggle) {
        String body = """
                # =====================================================================
                #  Language / Sprache
                # =====================================================================
                #  EN  everything this plugin writes, and every comment in its config
                #      files, is English.  ->  lang/EN/
                #  DE  alles, was dieses Plugin schreibt, und jeder Kommentar in seinen
                #      Konfigurationsdateien ist deutsch.  ->  lang/DE/
                #
                #  Change this BEFORE you configure anything. Switching later creates
                #  the other folder from scratch - your settings do not move across.
                #
                #  Stelle das um, BEVOR du etwas einrichtest. Ein spaeterer Wechsel legt
                #  den anderen Ordner neu an - deine Einstellungen wandern nicht mit.
                # =====================================================================
                language: EN

                # =====================================================================
                #  Menus / Menues
                # =====================================================================
                menus:
                  #  Hand every menu name, lore line and title to PlaceholderAPI once
                  #  our own %placeholders% are filled in. That is what makes another
                  #  plugin's values - %nexo_ruby%, %vault_eco_balance%,
                  #  %luckperms_prefix% - work in any menu file of this plugin.
                  #  Needs PlaceholderAPI installed; without it this does nothing.
                  #  Costs nothing on lines that hold no percent sign.
                  #
                  #  Uebergibt jeden Menuenamen, jede Lorezeile und jeden Titel an
                  #  PlaceholderAPI, nachdem unsere eigenen %Platzhalter% eingesetzt
                  #  sind. Damit funktionieren fremde Werte in jeder Menuedatei
                  #  dieses Plugins. Ohne PlaceholderAPI passiert nichts.
                  placeholderapi: true
                """;
        try {
            java.nio.file.Files.writeString(toggle.toPath(), body, StandardCharsets.UTF_8);
        } catch (IOException e) {
            plugin.getLogger().warning("config.yml liess sich nicht anlegen: "
                + e + " - ich bleibe auf " + DEFAULT_LANGUAGE + ".");
        }
    }

    /** Abschnitte, die der Nutzer selbst fuehrt - sie werden nicht aus der Vorlage ergaenzt. */
    private String[] eigeneAbschnitte = new String[0];

    /** Laedt und ergaenzt, ohne die genannten eigenen Abschnitte anzufassen. */
    public ConfigFile load(boolean merge, String... eigeneAbschnitte) {
        this.eigeneAbschnitte = eigeneAbschnitte == null ? new String[0] : eigeneAbschnitte;
        return load(merge);
    }

    /** Gehoert ein Schluessel zu einem dieser Abschnitte - als Pfad selbst oder darunter? */
    private static boolean gehoertDemKaeufer(String key, Set<String> eigen) {
        // The dot in the prefix means "shop" covers "shop.x" but not "shops".
        for (String a : eigen) if (key.equals(a) || key.startsWith(a + ".")) return true;
        return false;
    }

    /** Nach jedem Laden nur einmal pro Plugin und Datei ergaenzen und schreiben. */
    private static final Set<String> SCHON_GESCHRIEBEN = ConcurrentHashMap.newKeySet();

    /**
     * Ein Abschnitt zaehlt nicht schon, wenn das Feld existiert, sondern erst,
     * wenn es etwas TRAEGT.
     */
    private boolean istBelegt(String pfad) {
        if (!config.contains(pfad)) return false;
        org.bukkit.configuration.ConfigurationSection s = config.getConfigurationSection(pfad);
        // A plain value counts as filled, and an empty section does not.
        return s == null || !s.getKeys(false).isEmpty();
    }

    private Set<String> vorhandeneEigeneAbschnitte() {
        Set<String> r = new HashSet<>();
        // Only filled own sections are protected from merging; empty ones are filled from the
        // template.
        for (String a : eigeneAbschnitte) if (istBelegt(a)) r.add(a);
        return r;
    }

    /**
     * @param merge true = fehlende Optionen und Saetze werden ergaenzt.
     *              false = die Datei wird unveraendert gelesen.
     */
    public ConfigFile load(boolean merge) {
        // The move has to happen before the existence check, or a fresh default would take the
        // moved file's place.
        holeAlteDatei();
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            String quelle = quelle();
            // With no packaged source, no file is written and config stays empty.
            if (quelle != null) schreibe(quelle);
        }

        config = new YamlConfiguration();
        kaputt = false;
        try {
            // A missing file is not an error; the configuration simply stays empty.
            if (file.isFile()) config.load(file);
        } catch (InvalidConfigurationException e) {
            // Nichts ersetzen, nichts ergaenzen, nichts speichern - die kaputte
            // Datei bleibt Zeile fuer Zeile; im Speicher stehen die Standardwerte.
            kaputt = true;
            plugin.getLogger().severe(realPath + " has a YAML error and was NOT loaded:");
            plugin.getLogger().severe("  " + e.getMessage());
            plugin.getLogger().severe("Your file is left untouched - the defaults are NOT written over it."
                    + " Fix the error and reload.");
            String quelle = quelle();
            if (quelle != null) {
                // The defaults are read into memory only; the file on disk is never written here.
                try (InputStream in = plugin.getResource(quelle)) {
                    if (in != null) config.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
                } catch (IOException | InvalidConfigurationException ignored) {}
            }
        } catch (IOException e) {
            kaputt = true;
            plugin.getLogger().severe("Could not read " + realPath + ": " + e);
        }
        // A broken file is never merged, so ergaenze cannot trigger a save over it.
        if (merge && !kaputt) ergaenze();
        return this;
    }

    /** Bevorzugt die sprachgleiche Datei, sonst die englische. */
    private String quelle() {
        if (plugin.getResource(realPath) != null) return realPath;
        String en = "lang/EN/" + path;
        if (!realPath.equals(en) && plugin.getResource(en) != null) {
            String key = plugin.getName() + "/" + language(plugin);
            // Warned once per plugin and language for the JVM's lifetime.
            if (gewarnt.add(key)) plugin.getLogger().warning("No "
                + language(plugin) + " translation shipped with this plugin - using English. "
                + "Set language: EN in " + TOGGLE + " to silence this.");
            return en;
        }
        // Datei ohne lang/ im Plugin
        return plugin.getResource(path) != null ? path : null;
    }

    private void schreibe(String quelle) {
        if (quelle.equals(realPath)) {
            // saveResource only writes to the same relative path, so a source under another path
            // is copied below instead.
            plugin.saveResource(realPath, false);
            return;
        }
        try (InputStream in = plugin.getResource(quelle)) {
            // Replaces an existing file, although load only calls this when the file is absent.
            if (in != null) java.nio.file.Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            plugin.getLogger().warning(realPath + " liess sich nicht anlegen: " + e);
        }
    }

    /** Erst die gewaehlte Sprache, dann EN - damit jeder Wert schon IRGENDWO sitzt. */
    private void ergaenze() {
        boolean geaendert = ergaenzeAus(quelle());
        String en = "lang/EN/" + path;
        // Gewaehlte Sprache zuerst, dann EN darueber - damit frisch hinzu-
        // gekommene Optionen in der eigenen Sprache ankommen, aber nie fehlen.
        if (!en.equals(quelle())) geaendert |= ergaenzeAus(en);
        // The key is recorded on the first merge whether or not anything changed. Only a first
        // merge per plugin and file in this JVM can save.
        boolean erstesMal = SCHON_GESCHRIEBEN.add(plugin.getName() + "/" + realPath);
        if (geaendert && erstesMal) {
            plugin.getLogger().info("Added new options to " + realPath + " (your values were kept).");
            save();
        }
    }

    /**
     * Vorhandene Optionen und eigene Abschnitte werden nie angefasst - fehlende
     * Optionen kommen samt ihren Kommentaren aus der Quelle.
     */
    private boolean ergaenzeAus(String quelle) {
        if (quelle == null) return false;
        InputStream in = plugin.getResource(quelle);
        if (in == null) return false;
        YamlConfiguration ref = YamlConfiguration.loadConfiguration(
                new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        // Computed before copying, so sections the user had filled stay protected while keys below
        // other sections are added.
        Set<String> eigene = vorhandeneEigeneAbschnitte();
        boolean copied = false;
        for (String key : ref.getKeys(true)) {
            // Only leaves are copied; set creates any parent sections on its own.
            if (ref.isConfigurationSection(key)) continue;
            if (config.contains(key)) continue;
            if (gehoertDemKaeufer(key, eigene)) continue;
            config.set(key, ref.get(key));
            // The template's comments come along, so a new option arrives documented.
            config.setComments(key, ref.getComments(key));
            copied = true;
        }
        return copied;
    }

    /**
     * Zieht eine Datei, die noch direkt im Datenordner liegt, nach lang/EN/ um.
     * Liegt dort schon eine, wird die alte nur gemeldet.
     */
    private void holeAlteDatei() {
        // Files from shared() have no older location to move from.
        if (realPath.equals(path)) return;          // Datei ohne lang/
        File alt = new File(plugin.getDataFolder(), path);
        if (!alt.isFile()) return;
        // The old file always goes to lang/EN, whatever language is chosen.
        File ziel = new File(plugin.getDataFolder(), "lang/EN/" + path);
        if (ziel.exists()) {
            // Beide gleichzeitig: der Admin muss wissen, WELCHE gelesen wird.
            if (SCHON_GEMELDET.add(plugin.getName() + "/" + path)) plugin.getLogger().warning(
                    path + " in the plugin folder is NOT read any more. Edit " + realPath
                    + " instead - your changes there are ignored.");
            return;
        }
        try {
            ziel.getParentFile().mkdirs();
            // ATOMIC_MOVE throws if the move cannot be atomic, for example across file systems.
            // The file then stays where it was.
            java.nio.file.Files.move(alt.toPath(), ziel.toPath(), StandardCopyOption.ATOMIC_MOVE);
            plugin.getLogger().info("Moved " + path + " to lang/EN/" + path
                + " - that is where anything with text in it lives now.");
            if (!DEFAULT_LANGUAGE.equals(language(plugin)))
                plugin.getLogger().warning("You run language: " + language(plugin)
                    + ", so " + realPath + " was created fresh from the plugin."
                    + " Anything you had changed is kept in lang/EN/" + path + " - copy it across if you need it.");
        } catch (IOException e) {
            plugin.getLogger().warning("Could not move " + path + ": " + e
                + " - starting from the packaged defaults.");
        }
    }

    public YamlConfiguration yaml() {
        // Calling this before load is a usage error, not an empty config.
        if (config == null) throw new IllegalStateException("load() zuerst aufrufen: " + realPath);
        return config;
    }

    public void save() {
        // Nie die defekte Datei ersetzen.
        if (kaputt) {
            plugin.getLogger().warning("Not writing " + realPath
                + " - it has a YAML error and your version would be lost.");
            return;
        }
        try { file.getParentFile().mkdirs(); config.save(file); }
        catch (IOException e) { plugin.getLogger().warning("Konnte " + realPath + " nicht schreiben: " + e); }
    }

    public File file() { return file; }

    public String path() { return path; }

    /** Der Pfad, so wie er auf der Platte liegt. */
    public String realPath() { return realPath; }
}
