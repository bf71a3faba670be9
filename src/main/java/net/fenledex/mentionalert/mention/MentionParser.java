package net.fenledex.mentionalert.mention;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenledex.mentionalert.MentionAlert;
import net.fenledex.mentionalert.config.Settings;
import net.fenledex.mentionalert.util.Text;
import net.fenledex.mentionalert.util.Vanish;

import org.bukkit.entity.Player;

/**
 * Scans a chat message for mentions and produces a {@link MentionResult}.
 *
 * <p>Matching order: everyone keywords (with permission), then mention
 * groups, then exact case-insensitive whole-word names of online players,
 * then offline-player detection for prefixed tokens. Words adjacent to
 * alphanumerics or underscores are never treated as a mention.
 */
public final class MentionParser {

    public static final String EVERYONE_PERMISSION = "mentionalert.everyone";

    /** One token: optional @, then a name-shaped word. */
    private static final Pattern TOKEN =
            Pattern.compile("(?<![A-Za-z0-9_@])(@?)([A-Za-z0-9_]{1,16})(?![A-Za-z0-9_])");

    private final MentionAlert plugin;

    public MentionParser(MentionAlert plugin) {
        this.plugin = plugin;
    }

    /**
     * Parses the message.
     *
     * @param sender the chat author (excluded from pinging themselves)
     * @param message the raw chat message
     * @param online the players to match names against
     */
    public MentionResult parse(Player sender, String message, Collection<? extends Player> online) {
        Settings settings = plugin.settings();

        Map<String, Player> byName = new HashMap<>();
        for (Player player : online) {
            if (settings.ignoreVanished() && Vanish.isVanished(player)) {
                continue;
            }
            byName.put(player.getName().toLowerCase(Locale.ROOT), player);
        }

        Set<Player> players = new LinkedHashSet<>();
        List<MentionGroup> groups = new ArrayList<>();
        List<String> offline = new ArrayList<>();
        boolean everyone = false;
        boolean changed = false;

        Matcher matcher = TOKEN.matcher(message);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            boolean prefixed = !matcher.group(1).isEmpty();
            String word = matcher.group(2);
            String key = word.toLowerCase(Locale.ROOT);
            String replacement = null;

            if (prefixed && settings.everyoneEnabled()
                    && settings.everyoneKeywords().contains(key)
                    && sender.hasPermission(EVERYONE_PERMISSION)) {
                everyone = true;
                replacement = highlight(word);
            } else if (prefixed && settings.groups().containsKey(key)
                    && settings.groups().get(key).canUse(sender)) {
                MentionGroup group = settings.groups().get(key);
                if (!groups.contains(group)) {
                    groups.add(group);
                }
                replacement = highlight(word);
            } else {
                Player match = byName.get(key);
                boolean prefixOk = prefixed || (!settings.requireAt()
                        && word.length() >= settings.minLengthWithoutAt());
                if (match != null && prefixOk && !match.getUniqueId().equals(sender.getUniqueId())) {
                    if (players.size() < settings.maxPerMessage()) {
                        players.add(match);
                    }
                    replacement = highlight(match.getName());
                } else if (match == null && prefixed && settings.notifyOffline()) {
                    String original = plugin.preferences().knownName(key);
                    if (original != null && !offline.contains(original)) {
                        offline.add(original);
                    }
                }
            }

            if (replacement != null) {
                changed = true;
                matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
            } else {
                matcher.appendReplacement(out, Matcher.quoteReplacement(matcher.group()));
            }
        }
        matcher.appendTail(out);

        return new MentionResult(out.toString(), changed, players, everyone, groups, offline);
    }

    /** Wraps a name in the configurable highlight format, translating color codes. */
    private String highlight(String name) {
        return Text.color(plugin.settings().highlightFormat().replace("{name}", name));
    }
}
