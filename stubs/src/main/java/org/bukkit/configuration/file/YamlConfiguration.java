/* Stand-in for the Minecraft server's API (Bukkit/Paper): only what SKGGWave and the stand-in server call. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.comments.CommentLine;
import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

/** Read and written through SnakeYAML's node tree, so the comments above each key are kept. */
public class YamlConfiguration extends ConfigurationSection {

    private static final class Values extends SafeConstructor {
        Values(LoaderOptions options) { super(options); }

        Object of(Node node) { return constructObject(node); }
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            // A missing file is logged as SEVERE too, where Bukkit ignores a FileNotFoundException
            // quietly and returns an empty configuration.
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        StringWriter text = new StringWriter();
        reader.transferTo(text);
        loadFromString(text.toString());
    }

    public void loadFromString(String contents) throws InvalidConfigurationException {
        LoaderOptions options = new LoaderOptions();
        options.setProcessComments(true);
        Node node;
        try {
            node = new Yaml(options).compose(new StringReader(contents));
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage(), e);
        }
        map.clear();
        if (node == null) return;
        if (!(node instanceof MappingNode mapping)) throw new InvalidConfigurationException("Top level is not a Map.");
        setComments("", lines(node.getBlockComments()));
        read(this, mapping, new Values(options));
    }

    private static void read(ConfigurationSection section, MappingNode node, Values values) {
        for (NodeTuple tuple : node.getValue()) {
            String key = String.valueOf(values.of(tuple.getKeyNode()));
            // Every nested mapping becomes a section, including one with Bukkit's "==" type key,
            // which Bukkit turns back into a serialized object.
            if (tuple.getValueNode() instanceof MappingNode inner) {
                section.set(key, new java.util.HashMap<>());
                read(section.getConfigurationSection(key), inner, values);
            } else {
                section.set(key, values.of(tuple.getValueNode()));
            }
            // Only the block comments above a key are kept; inline comments after a value and
            // comments at the end of the file are dropped, where Bukkit keeps them as inline
            // comments and footer.
            section.setComments(key, lines(tuple.getKeyNode().getBlockComments()));
        }
    }

    private static List<String> lines(List<CommentLine> comments) {
        List<String> lines = new ArrayList<>();
        if (comments != null) {
            for (CommentLine line : comments) {
                String text = line.getValue();
                lines.add(line.getCommentType() == CommentType.BLANK_LINE ? null
                        : text.startsWith(" ") ? text.substring(1) : text);
            }
        }
        return lines;
    }

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public String saveToString() {
        // With no keys the result is empty and any top-level comments are lost, where Bukkit still
        // writes the header.
        if (map.isEmpty()) return "";
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setProcessComments(true);
        options.setSplitLines(false);
        Representer representer = new Representer(options);
        MappingNode node = tree(this, representer);
        node.setBlockComments(comments(getComments("")));
        StringWriter out = new StringWriter();
        new Yaml(representer, options).serialize(node, out);
        return out.toString();
    }

    private MappingNode tree(ConfigurationSection section, Representer representer) {
        List<NodeTuple> tuples = new ArrayList<>();
        for (String key : section.getKeys(false)) {
            Node name = representer.represent(key);
            name.setBlockComments(comments(section.getComments(key)));
            ConfigurationSection inner = section.getConfigurationSection(key);
            tuples.add(new NodeTuple(name, inner != null ? tree(inner, representer) : representer.represent(section.get(key))));
        }
        return new MappingNode(Tag.MAP, tuples, DumperOptions.FlowStyle.BLOCK);
    }

    private static List<CommentLine> comments(List<String> lines) {
        List<CommentLine> out = new ArrayList<>();
        for (String line : lines) {
            out.add(line == null ? new CommentLine(null, null, "", CommentType.BLANK_LINE)
                    : new CommentLine(null, null, " " + line, CommentType.BLOCK));
        }
        return out;
    }
}
