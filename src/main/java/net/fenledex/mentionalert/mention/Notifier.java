package net.fenledex.mentionalert.mention;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fenledex.mentionalert.MentionAlert;
import net.fenledex.mentionalert.config.Settings;
import net.fenledex.mentionalert.util.Vanish;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Turns a parse result into audible and visible pings for its targets.
 */
public final class Notifier {

    private final MentionAlert plugin;

    public Notifier(MentionAlert plugin) {
        this.plugin = plugin;
    }

    /** Notifies all targets of the given parse result, pinging each player at most once. */
    public void notify(Player sender, MentionResult result) {
        Settings settings = plugin.settings();
        Map<Player, String> targets = new LinkedHashMap<>();

        for (Player player : result.players()) {
            if (player.isOnline() && plugin.preferences().enabled(player.getUniqueId())) {
                targets.put(player, "mention.subtitle");
            }
        }
        for (MentionGroup group : result.groups()) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (online.hasPermission(group.permission()) && accepts(sender, online, false)) {
                    targets.putIfAbsent(online, "mention.subtitle-group|" + group.name());
                }
            }
        }
        if (result.everyone()) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (accepts(sender, online, settings.everyoneBypassToggle())) {
                    targets.putIfAbsent(online, "mention.subtitle-everyone");
                }
            }
        }

        targets.forEach((target, subtitle) -> send(sender, target, subtitle));
    }

    /**
     * Whether {@code player} is a valid notification target for {@code sender}.
     *
     * @param ignoreToggle when true the player's preference is not consulted
     */
    private boolean accepts(Player sender, Player player, boolean ignoreToggle) {
        if (player.getUniqueId().equals(sender.getUniqueId())) {
            return false;
        }
        if (plugin.settings().ignoreVanished() && Vanish.isVanished(player)) {
            return false;
        }
        return ignoreToggle || plugin.preferences().enabled(player.getUniqueId());
    }

    /** Plays the sound and shows title & action bar to a single target. */
    private void send(Player sender, Player target, String subtitleKey) {
        Settings settings = plugin.settings();

        // The subtitle key may carry the group name: "mention.subtitle-group|staff".
        String groupName = "";
        String key = subtitleKey;
        int sep = subtitleKey.indexOf('|');
        if (sep > 0) {
            groupName = subtitleKey.substring(sep + 1);
            key = subtitleKey.substring(0, sep);
        }

        if (settings.sound() != null) {
            settings.sound().play(target);
        }

        if (settings.title()) {
            target.sendTitle(
                    plugin.messages().get(target, "mention.title", "sender", sender.getName()),
                    plugin.messages().get(target, key, "sender", sender.getName(), "group", groupName),
                    settings.fadeIn(), settings.stay(), settings.fadeOut());
        }

        if (settings.actionBar()) {
            String bar = plugin.messages().get(target, "mention.action-bar",
                    "sender", sender.getName(), "group", groupName);
            target.spigot().sendMessage(
                    ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(bar));
        }
    }
}
