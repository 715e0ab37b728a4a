package net.beltaza.ggwave;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One running wave. Created by a purchase, changed by further purchases.
 *
 * It is mutable on purpose: extending a wave edits this object in place.
 */
final class Wave {

    /** Who bought what - the wave names its newest buyer. */
    record Purchase(String buyer, String pack) {}

    final long id;
    final long startedAt;
    private volatile long endsAt;          // extended while the wave runs
    private volatile Purchase latest;      // the newest purchase wins the name

    /** Players who have joined in on this wave. */
    final Set<UUID> joined = ConcurrentHashMap.newKeySet();

    /** When each player last replaced a line - the cooldown is per player. */
    final Map<UUID, Long> lastGG = new ConcurrentHashMap<>();

    Wave(long id, Purchase first, long now, long endsAt) {
        this.id = id;
        this.startedAt = now;
        this.endsAt = endsAt;
        this.latest = first;
    }

    long endsAt() { return endsAt; }

    Purchase latest() { return latest; }

    /**
     * The wave is over at endsAt exactly, not one tick later.
     */
    boolean running(long now) { return now < endsAt; }

    /** Seconds left, rounded up, never negative. */
    int secondsLeft(long now) {
        long left = endsAt - now;
        // 1 ms left shows 1, 1000 ms shows 1, and 1001 ms shows 2.
        return left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }

    /** 0.0 - 1.0 for the bar: the time left against the whole span from start to end. */
    double progress(long now) {
        long total = endsAt - startedAt;
        if (total <= 0) return 0;
        // Start 0, end 60000, now 15000 gives 0.75. An extension grows total, so the bar can jump
        // back up.
        return Math.max(0, Math.min(1, (double) (endsAt - now) / total));
    }

    /** Extending never shortens a wave; the newest purchase always takes the name. */
    void extend(long newEndsAt, Purchase newLatest) {
        // An earlier end time is ignored, but the buyer is still replaced.
        if (newEndsAt > this.endsAt) this.endsAt = newEndsAt;
        this.latest = newLatest;
    }
}
