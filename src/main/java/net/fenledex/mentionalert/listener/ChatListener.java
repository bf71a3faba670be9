/*
 * Handles chat from players holding the use permission by parsing the message against online
 * players and swapping in the rewritten text when it changed. The cooldown is read and marked on
 * the chat thread. All feedback (the cooldown notice, the ping notifications and the offline
 * notices) goes out in one task on the main thread, which first checks that the sender is still
 * online.
 */
package net.fenledex.mentionalert.listener;

import net.fenledex.mentionalert.MentionAlert;
import net.fenledex.mentionalert.mention.CooldownTracker;
import net.fenledex.mentionalert.mention.MentionResult;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Intercepts chat messages, rewrites mentions and notifies the targets.
 *
 * <p>Runs on the chat-event thread: parsing happens directly, while
 * notifications are sent in a single deferred task on the main thread.
 */
public final class ChatListener implements Listener {

    public static final String USE_PERMISSION = "mentionalert.use";

    private final MentionAlert plugin;

    public ChatListener(MentionAlert plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGH priority runs after lower-priority handlers, so mentions are parsed from their edited
     * text, and cancelled messages are skipped.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        Player sender = event.getPlayer();
        if (!sender.hasPermission(USE_PERMISSION)) {
            return;
        }

        MentionResult result = plugin.parser().parse(
                sender, event.getMessage(), Bukkit.getOnlinePlayers());
        if (result.changed()) {
            event.setMessage(result.message());
        }

        // Only pings are rate-limited; offline notices are not.
        boolean pings = result.pings();
        // Read at send time, not in the task; messages without pings, and senders with the bypass
        // permission, get 0.
        int cooldown = pings && !sender.hasPermission(CooldownTracker.BYPASS_PERMISSION)
                ? plugin.cooldowns().secondsLeft(sender.getUniqueId()) : 0;
        if (pings && cooldown == 0) {
            // Marking only once the wait has expired means a blocked ping does not restart it.
            // With a 10 s cooldown, a ping at 0 s and a retry at 4 s still allow the next ping
            // from 10 s.
            plugin.cooldowns().mark(sender.getUniqueId());
        }

        if (!pings && result.offline().isEmpty()) {
            return;
        }

        Bukkit.getScheduler().runTask(plugin, () -> {
            if (!sender.isOnline()) {
                return;
            }
            // A blocked ping only tells the sender the seconds left, while the rewritten message
            // has already been sent.
            if (pings && cooldown > 0) {
                plugin.messages().send(sender, "mention.cooldown", "seconds", cooldown);
            } else if (pings) {
                plugin.notifier().notify(sender, result);
            }
            for (String name : result.offline()) {
                plugin.messages().send(sender, "mention.offline", "player", name);
            }
        });
    }
}
