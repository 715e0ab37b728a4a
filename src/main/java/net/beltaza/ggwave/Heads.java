package net.beltaza.ggwave;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * How the buyer's head reaches the announcement: as an Adventure text object, as the console's
 * tellraw, or not at all (then head.fallback stands where %head% was).
 */
final class Heads {

    /** head.method */
    enum Mode { AUTO, ADVENTURE, TELLRAW, OFF }

    /** What is actually used. */
    enum Way { NONE, ADVENTURE, TELLRAW }

    /** The way and a short phrase why - for the start log and /ggwave status. */
    record Choice(Way way, String reason) {
    }

    private Heads() {}

    /** head.method, trimmed, any case; null for anything else. */
    static Mode mode(String raw) {
        if (raw == null) {
            return null;
        }
        try {
            return Mode.valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static Choice choose(Mode mode, Adventure adventure) {
        if (mode == Mode.OFF) {
            return new Choice(Way.NONE, "off in the settings");
        }
        if (mode == Mode.TELLRAW) {
            return new Choice(Way.TELLRAW, "tellraw from the console (needs Minecraft 1.21.9 or newer)");
        }
        if (adventure == null) {
            return new Choice(Way.NONE, "no Adventure on this server - head.fallback is shown");
        }
        if (!adventure.objects()) {
            return new Choice(Way.NONE, "this Adventure has no ObjectComponent - head.fallback is shown");
        }
        return new Choice(Way.ADVENTURE, "Adventure text objects");
    }

    /** The player-head text object of Minecraft 1.21.9 as JSON; the id only when the buyer is online. */
    static String json(String buyer, Player online, boolean hat) {
        StringBuilder out = new StringBuilder("{\"type\":\"object\",\"object\":\"player\",\"player\":{\"name\":");
        LegacyJson.quote(out, buyer);
        if (online != null) {
            UUID id = online.getUniqueId();
            long most = id.getMostSignificantBits();
            long least = id.getLeastSignificantBits();
            out.append(",\"id\":[").append((int) (most >> 32)).append(',').append((int) most).append(',')
                    .append((int) (least >> 32)).append(',').append((int) least).append(']');
        }
        return out.append("},\"hat\":").append(hat).append('}').toString();
    }
}
