/*
 * Answers PlaceholderAPI requests under the mentionalert identifier with a player's mention
 * setting, read by UUID from the plugin's preferences. The enabled parameter yields that boolean
 * as text, and status yields a message-store label chosen by it.
 */
package net.fenledex.mentionalert.hook;

import java.util.Locale;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.fenledex.mentionalert.MentionAlert;

import org.bukkit.OfflinePlayer;

/**
 * PlaceholderAPI expansion exposing the mention-ping state.
 *
 * <p>Placeholders:
 * <ul>
 *   <li>{@code %mentionalert_enabled%} - "true"/"false", empty without a player.</li>
 *   <li>{@code %mentionalert_status%} - translated ON/OFF label.</li>
 * </ul>
 */
public final class MentionPlaceholders extends PlaceholderExpansion {

    private final MentionAlert plugin;

    public MentionPlaceholders(MentionAlert plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "mentionalert";
    }

    @Override
    public String getAuthor() {
        return "Sample Studio";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        if (player == null) {
            return "";
        }
        boolean on = plugin.preferences().enabled(player.getUniqueId());
        // Root-locale lower-casing makes ENABLED or Status match as well, whatever the server's
        // default locale.
        String request = params.toLowerCase(Locale.ROOT);

        if (request.equals("enabled")) {
            return String.valueOf(on);
        }
        if (request.equals("status")) {
            return plugin.messages().get(player.getPlayer(),
                    on ? "toggle.status-on" : "toggle.status-off");
        }
        // Returning null tells PlaceholderAPI the parameter is unknown, so the placeholder text is
        // left unreplaced.
        return null;
    }
}
