/*
 * Turns gradient tags into one hex colour code per character. apply finds each tag, colour
 * separates the visible characters from the format codes in force before each one, and it spreads
 * the colour over the visible characters with mix on each 8-bit channel.
 */
package net.beltaza.ggwave;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@code <gradient:#RRGGBB:#RRGGBB>text</gradient>}: each character coloured {@code &#RRGGBB},
 * evenly from the first colour to the second.
 */
final class Gradient {

    /**
     * The lazy inner group stops at the first closing tag, so two tags on one line stay apart, and
     * DOTALL lets the inner text cross line breaks.
     */
    private static final Pattern TAG = Pattern.compile(
            "<gradient:#([0-9a-fA-F]{6}):#([0-9a-fA-F]{6})>(.*?)</gradient>", Pattern.DOTALL);

    private Gradient() {}

    static String apply(String text) {
        if (!text.contains("<gradient:")) {
            return text;
        }
        Matcher matcher = TAG.matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            String coloured = colour(matcher.group(3), Integer.parseInt(matcher.group(1), 16),
                    Integer.parseInt(matcher.group(2), 16));
            // quoteReplacement keeps any $ or backslash in the coloured text literal, so it is not
            // read as a group reference.
            matcher.appendReplacement(out, Matcher.quoteReplacement(coloured));
        }
        return matcher.appendTail(out).toString();
    }

    private static String colour(String inner, int from, int to) {
        /* Formatting codes are taken out and written again after each colour, since a colour ends them. */
        StringBuilder visible = new StringBuilder();
        StringBuilder formats = new StringBuilder();
        StringBuilder[] after = new StringBuilder[inner.length() + 1];
        for (int i = 0; i < inner.length(); i++) {
            char c = inner.charAt(i);
            char code = i + 1 < inner.length() ? Character.toLowerCase(inner.charAt(i + 1)) : 0;
            if (c == '&' && "klmnor".indexOf(code) >= 0) {
                // A new builder each time, so entries already stored in after keep the formats
                // they had; &r empties the list.
                formats = code == 'r' ? new StringBuilder() : new StringBuilder(formats).append('&').append(code);
                i++;
            } else {
                after[visible.length()] = formats;
                visible.append(c);
            }
        }
        StringBuilder out = new StringBuilder();
        int n = visible.length();
        for (int i = 0; i < n; i++) {
            // For "abc" from #000000 to #0000FF, t is 0, 0.5 and 1, so blue comes out 00, 80
            // (127.5 rounded) and FF; a single character takes the first colour and is never
            // divided by zero.
            double t = n == 1 ? 0 : (double) i / (n - 1);
            out.append(String.format("&#%02X%02X%02X", mix(from >> 16, to >> 16, t), mix(from >> 8, to >> 8, t),
                    mix(from, to, t))).append(after[i]).append(visible.charAt(i));
        }
        return out.toString();
    }

    private static int mix(int from, int to, double t) {
        return (int) Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
    }
}
