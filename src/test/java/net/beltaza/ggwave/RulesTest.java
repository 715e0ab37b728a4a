package net.beltaza.ggwave;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.beltaza.ggwave.lib.sound.Sounds;
import net.beltaza.ggwave.lib.text.Text;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.ObjectComponent;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class RulesTest {

    @Test
    void textFillsPlaceholdersOnceAndTranslatesColourCodes() {
        assertEquals("{package} {x} P {buyer", Text.apply("{buyer} {x} {package} {buyer",
                Map.of("buyer", "{package}", "package", "P")));
        assertEquals("§aG§lg §x§1§2§a§b§e§fx &z &#12G456&", Text.chat("&aG&Lg &#12abEFx &z &#12G456&"));
        assertEquals("Gx ", Text.strip("§aG§x§1§2§a§b§e§fx §"));
    }

    @Test
    void headsModeAndChoice() throws Exception {
        assertEquals(Heads.Mode.TELLRAW, Heads.mode(" Tellraw "));
        assertEquals(Heads.Mode.OFF, Heads.mode("off"));
        assertNull(Heads.mode("false"));
        assertNull(Heads.mode(null));
        Adventure adventure = Adventure.find();
        assertEquals(Heads.Way.NONE, Heads.choose(Heads.Mode.OFF, adventure).way());
        assertEquals(Heads.Way.TELLRAW, Heads.choose(Heads.Mode.TELLRAW, null).way());
        assertEquals(Heads.Way.NONE, Heads.choose(Heads.Mode.AUTO, null).way());
        assertEquals(Heads.Way.ADVENTURE, Heads.choose(Heads.Mode.AUTO, adventure).way());
        assertEquals(Heads.Way.ADVENTURE, Heads.choose(Heads.Mode.ADVENTURE, adventure).way());

        Player steve = new Player(new Server(), "Steve");
        UUID id = steve.getUniqueId();
        String json = Heads.json("Steve", steve, false);
        String[] ints = json.replaceAll(".*\"id\":\\[([^]]*)].*", "$1").split(",");
        assertEquals(id, new UUID((long) Integer.parseInt(ints[0]) << 32 | Integer.parseInt(ints[1]) & 0xFFFFFFFFL,
                (long) Integer.parseInt(ints[2]) << 32 | Integer.parseInt(ints[3]) & 0xFFFFFFFFL));
        assertEquals("{\"type\":\"object\",\"object\":\"player\",\"player\":{\"name\":\"Bob\"},\"hat\":true}",
                Heads.json("Bob", null, true));
    }

    /** An older Adventure without ObjectComponent: the plugin's classes loaded where that class is missing. */
    @Test
    void headsNeedObjectComponent() throws Exception {
        ClassLoader parent = RulesTest.class.getClassLoader();
        try (URLClassLoader older = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()}, null) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.endsWith(".ObjectComponent")) {
                    throw new ClassNotFoundException(name);
                }
                if (!name.startsWith("net.beltaza.")) {
                    return parent.loadClass(name);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        }) {
            Class<?> adventure = older.loadClass(Adventure.class.getName());
            Method find = adventure.getDeclaredMethod("find");
            find.setAccessible(true);
            Class<?> mode = older.loadClass(Heads.Mode.class.getName());
            Method choose = older.loadClass(Heads.class.getName()).getDeclaredMethod("choose", mode, adventure);
            choose.setAccessible(true);
            Object choice = choose.invoke(null, mode.getEnumConstants()[0], find.invoke(null));
            Method way = choice.getClass().getDeclaredMethod("way");
            way.setAccessible(true);
            assertEquals("NONE", way.invoke(choice).toString());
        }
    }

    @Test
    void legacyJsonPartsReadBackByAdventure() {
        String head = Heads.json("Steve", null, true);
        String json = LegacyJson.toJson("§aGreen§lBold§cRed\"q\\\t§x§1§2§3§4§5§6Hex§n§mU§rPlain§o\u0000§kk", head);
        assertEquals("{\"text\":\"\",\"extra\":[{\"text\":\"Green\",\"color\":\"green\"},"
                + "{\"text\":\"Bold\",\"color\":\"green\",\"bold\":true},{\"text\":\"Red\\\"q\\\\\\u0009\",\"color\":\"red\"},"
                + "{\"text\":\"Hex\",\"color\":\"#123456\"},"
                + "{\"text\":\"U\",\"color\":\"#123456\",\"strikethrough\":true,\"underlined\":true},"
                + "{\"text\":\"Plain\"}," + head + ",{\"text\":\"k\",\"obfuscated\":true,\"italic\":true}]}", json);
        List<Component> parts = GsonComponentSerializer.gson().deserialize(json).children();
        assertEquals(8, parts.size());
        assertInstanceOf(ObjectComponent.class, parts.get(6));
        assertEquals("{\"text\":\"\",\"extra\":[{\"text\":\"a\"},{\"text\":\"b\"}]}", LegacyJson.toJson("a\u0000b", null));
        assertEquals("{\"text\":\"\"}", LegacyJson.toJson("§l", null));
    }

    @Test
    void gradientColoursEachCharacterAndKeepsFormats() {
        assertEquals("&aplain <gradient:red>", Gradient.apply("&aplain <gradient:red>"));
        assertEquals("x&#000000&la&#000080b&#0000FF&oc y", Gradient.apply("x<gradient:#000000:#0000FF>&la&rb&oc</gradient> y"));
        assertEquals("&#FF0000&l&oG", Gradient.apply("<gradient:#FF0000:#00FF00>&l&oG</gradient>"));
    }

    @Test
    void soundsPlayOnlyConfiguredKeys() throws Exception {
        Server server = new Server();
        Player steve = new Player(server, "Steve");
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.loadFromString("blank:\n  sound: ''\nding:\n  sound: block.bell.use\n  pitch: 2\n");
        Sounds sounds = new Sounds(yaml);
        sounds.play(steve, "blank");
        sounds.play(steve, "unknown");
        new Sounds(null).play(steve, "ding");
        sounds.play(steve, "ding");
        assertEquals(List.of("[Steve] sound block.bell.use 1.0 2.0"), server.output);
    }
}
