package net.beltaza.ggwave.lib.text;

import java.util.Map;

/** Placeholders and colour codes - the text work every SK module shares. */
public final class Text {

    private static final String CODES = "0123456789abcdefklmnor";
    private static final String HEX = "0123456789abcdefABCDEF";

    private Text() {}

    /**
     * Replaces each {@code {key}} whose key is in values, in one pass: an inserted value is never
     * scanned again. An unknown {@code {...}} stays as typed.
     */
    public static String apply(String template, Map<String, String> values) {
        StringBuilder out = new StringBuilder(template.length());
        int i = 0;
        while (i < template.length()) {
            int open = template.indexOf('{', i);
            int close = open < 0 ? -1 : template.indexOf('}', open + 1);
            if (close < 0) {
                break;
            }
            String value = values.get(template.substring(open + 1, close));
            if (value == null) {
                // Not ours - keep the brace and look again right after it.
                out.append(template, i, open + 1);
                i = open + 1;
            } else {
                out.append(template, i, open).append(value);
                i = close + 1;
            }
        }
        return out.append(template.substring(i)).toString();
    }

    /** {@code &a} becomes {@code §a}, {@code &#RRGGBB} becomes {@code §x§R§R§G§G§B§B}; any other {@code &} stays. */
    public static String chat(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&' && hex(text, i + 1)) {
                out.append("§x");
                for (int k = i + 2; k < i + 8; k++) {
                    out.append('§').append(Character.toLowerCase(text.charAt(k)));
                }
                i += 7;
            } else if (c == '&' && i + 1 < text.length()
                    && CODES.indexOf(Character.toLowerCase(text.charAt(i + 1))) >= 0) {
                out.append('§').append(Character.toLowerCase(text.charAt(++i)));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static boolean hex(String text, int at) {
        if (at + 7 > text.length() || text.charAt(at) != '#') {
            return false;
        }
        for (int k = at + 1; k < at + 7; k++) {
            if (HEX.indexOf(text.charAt(k)) < 0) {
                return false;
            }
        }
        return true;
    }

    /** The visible text: every {@code §} and the character after it dropped. */
    public static String strip(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') {
                i++;
            } else {
                out.append(text.charAt(i));
            }
        }
        return out.toString();
    }
}
