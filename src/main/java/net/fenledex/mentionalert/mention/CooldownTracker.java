/*
 * Keeps each player's last ping time in a concurrent map, so the chat thread can read and update
 * it. It reports how many whole seconds remain of the configured cooldown, and forget drops a
 * player's entry.
 */
package net.fenledex.mentionalert.mention;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fenledex.mentionalert.MentionAlert;

/**
 * Per-player anti-spam cooldown for mention pings.
 */
public final class CooldownTracker {

    public static final String BYPASS_PERMISSION = "mentionalert.bypass.cooldown";

    private final MentionAlert plugin;
    private final Map<UUID, Long> last = new ConcurrentHashMap<>();

    public CooldownTracker(MentionAlert plugin) {
        this.plugin = plugin;
    }

    /** Returns the remaining cooldown in seconds, or 0 when the player may ping. */
    public int secondsLeft(UUID uuid) {
        long cooldownMs = plugin.settings().cooldownSeconds() * 1000L;
        Long previous = last.get(uuid);
        // A configured cooldown of zero or less, or no recorded ping, never blocks.
        if (cooldownMs <= 0 || previous == null) {
            return 0;
        }
        long left = previous + cooldownMs - System.currentTimeMillis();
        // Rounding up keeps a fraction from showing as 0: 1200 ms left gives 2 seconds.
        return left <= 0 ? 0 : (int) Math.ceil(left / 1000.0);
    }

    public void mark(UUID uuid) {
        last.put(uuid, System.currentTimeMillis());
    }

    public void forget(UUID uuid) {
        last.remove(uuid);
    }
}
