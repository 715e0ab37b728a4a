/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A plain class instead of Bukkit's interface: keys in file order, dotted paths, comments by full path. */
public class ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();
    protected final ConfigurationSection root;
    private final String path;
    private final Map<String, List<String>> comments;

    protected ConfigurationSection() {
        this.root = this;
        this.path = "";
        this.comments = new HashMap<>();
    }

    private ConfigurationSection(ConfigurationSection root, String path) {
        this.root = root;
        this.path = path;
        this.comments = null;
    }

    protected String full(String key) { return path.isEmpty() ? key : path + "." + key; }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection section) {
                section.getKeys(true).forEach(sub -> keys.add(key + "." + sub));
            }
        });
        return keys;
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        // An empty path looks up the key "" here and so gives null, where Bukkit returns the
        // section itself.
        if (dot < 0) return map.get(path);
        return map.get(path.substring(0, dot)) instanceof ConfigurationSection section
                ? section.get(path.substring(dot + 1)) : null;
    }

    public boolean contains(String path) { return get(path) != null; }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            if (!(map.get(head) instanceof ConfigurationSection)) {
                if (value == null) return;
                map.put(head, new ConfigurationSection(root, full(head)));
            }
            ((ConfigurationSection) map.get(head)).set(path.substring(dot + 1), value);
        } else if (value == null) {
            // Only this key's comments are dropped, so comments stored under paths inside a
            // removed section stay and come back if that path is set again, whereas Bukkit's
            // comments go with their entry.
            map.remove(path);
            root.comments.remove(full(path));
        } else if (value instanceof Map<?, ?> values) {
            ConfigurationSection section = new ConfigurationSection(root, full(path));
            map.put(path, section);
            values.forEach((key, inner) -> section.set(String.valueOf(key), inner));
        } else {
            map.put(path, value);
        }
    }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object item : list) {
                if (item instanceof String || item instanceof Number || item instanceof Boolean || item instanceof Character) {
                    out.add(String.valueOf(item));
                }
            }
        }
        return out;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    /** The comment lines above the key; a null line is an empty line. */
    public List<String> getComments(String path) {
        List<String> lines = root.comments.get(full(path));
        return lines == null ? List.of() : new ArrayList<>(lines);
    }

    public void setComments(String path, List<String> comments) {
        // Comments are stored even when no value exists at the path, where Bukkit ignores comments
        // for a missing key.
        if (comments == null || comments.isEmpty()) root.comments.remove(full(path));
        else root.comments.put(full(path), new ArrayList<>(comments));
    }
}
