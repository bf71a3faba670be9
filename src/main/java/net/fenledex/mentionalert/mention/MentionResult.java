package net.fenledex.mentionalert.mention;

import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;

/**
 * Result of parsing a chat message: the (possibly rewritten) text plus
 * everything that must be notified once the message was sent.
 *
 * @param message the message with recognized mentions highlighted
 * @param changed whether at least one mention was recognized
 * @param players recognized online players to highlight and ping
 * @param everyone whether an "everyone" broadcast was recognized
 * @param groups recognized mention groups
 * @param offline display names of known-but-offline mentioned players
 */
public record MentionResult(
        String message,
        boolean changed,
        Set<Player> players,
        boolean everyone,
        List<MentionGroup> groups,
        List<String> offline
) {

    /** Whether anybody will be pinged (as opposed to a mere offline warning). */
    public boolean pings() {
        return !players.isEmpty() || everyone || !groups.isEmpty();
    }
}
