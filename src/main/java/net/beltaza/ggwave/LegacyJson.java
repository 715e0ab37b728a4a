package net.beltaza.ggwave;

import java.util.ArrayList;
import java.util.List;

/**
 * A §-formatted line as a JSON text component that vanilla tellraw and Adventure both read:
 * one part per run of equal formatting.
 */
final class LegacyJson {

    private static final String[] COLOURS = {"black", "dark_blue", "dark_green", "dark_aqua", "dark_red",
        "dark_purple", "gold", "gray", "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white"};
    /** §k §l §m §n §o in that order. */
    private static final String FORMATS = "klmno";
    private static final String[] FORMAT_NAMES = {"obfuscated", "bold", "strikethrough", "underlined", "italic"};

    private LegacyJson() {}

    /**
     * @param head the JSON of the part that stands for each U+0000 in the line; null drops them
     */
    static String toJson(String legacy, String head) {
        List<String> parts = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        String colour = null;
        boolean[] formats = new boolean[FORMATS.length()];
        for (int i = 0; i < legacy.length(); i++) {
            char c = legacy.charAt(i);
            if (c == '\u0000') {
                part(parts, text, colour, formats);
                if (head != null) {
                    parts.add(head);
                }
            } else if (c != '§') {
                text.append(c);
            } else if (i + 1 < legacy.length()) {
                char code = Character.toLowerCase(legacy.charAt(++i));
                part(parts, text, colour, formats);
                int named = "0123456789abcdef".indexOf(code);
                if (code == 'x' && hex(legacy, i + 1)) {
                    StringBuilder rgb = new StringBuilder("#");
                    for (int k = i + 2; k <= i + 12; k += 2) {
                        rgb.append(Character.toUpperCase(legacy.charAt(k)));
                    }
                    colour = rgb.toString();
                    formats = new boolean[FORMATS.length()];
                    i += 12;
                } else if (named >= 0) {
                    colour = COLOURS[named];
                    formats = new boolean[FORMATS.length()];
                } else if (code == 'r') {
                    colour = null;
                    formats = new boolean[FORMATS.length()];
                } else if (FORMATS.indexOf(code) >= 0) {
                    formats[FORMATS.indexOf(code)] = true;
                }
            }
        }
        part(parts, text, colour, formats);
        return parts.isEmpty() ? "{\"text\":\"\"}" : "{\"text\":\"\",\"extra\":[" + String.join(",", parts) + "]}";
    }

    /** Whether §R§R§G§G§B§B follows at {@code at}. */
    private static boolean hex(String legacy, int at) {
        if (at + 12 > legacy.length()) {
            return false;
        }
        for (int k = at; k < at + 12; k += 2) {
            if (legacy.charAt(k) != '§' || Character.digit(legacy.charAt(k + 1), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    /** Ends the current run of text as a part of its own. */
    private static void part(List<String> parts, StringBuilder text, String colour, boolean[] formats) {
        if (text.length() == 0) {
            return;
        }
        StringBuilder out = new StringBuilder("{\"text\":");
        quote(out, text.toString());
        if (colour != null) {
            out.append(",\"color\":\"").append(colour).append('"');
        }
        for (int f = 0; f < formats.length; f++) {
            if (formats[f]) {
                out.append(",\"").append(FORMAT_NAMES[f]).append("\":true");
            }
        }
        parts.add(out.append('}').toString());
        text.setLength(0);
    }

    /** Appends the text as a JSON string. */
    static void quote(StringBuilder out, String text) {
        out.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        out.append('"');
    }
}
