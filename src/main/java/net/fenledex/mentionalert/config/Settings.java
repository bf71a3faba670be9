/*
 * Reads config.yml into typed fields, raising numbers below their lower bounds and lower-casing
 * language, keywords and group keys so later lookups ignore case. The constructor loads once, and
 * load can be called again after the plugin rereads its config; it clears the keyword set and
 * group map first, so entries removed from the file disappear. Getters return the latest values,
 * with the set and map handed out as read-only wrappers that still reflect each later load.
 */
package net.fenledex.mentionalert.config;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fenledex.mentionalert.mention.MentionGroup;
import net.fenledex.mentionalert.util.SoundEffect;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/** Typed view of config.yml. */
public final class Settings {

    private final JavaPlugin plugin;

    // language
    private String language;
    private boolean clientLanguage;

    // mentions
    private boolean requireAt;
    private int minLengthWithoutAt;
    private String highlightFormat;
    private int maxPerMessage;
    private int cooldownSeconds;
    private boolean notifyOffline;
    private boolean ignoreVanished;

    // @everyone and groups
    private boolean everyoneEnabled;
    /**
     * Holds lower-cased keywords and is refilled on every load.
     */
    private final Set<String> everyoneKeywords = new HashSet<>();
    private boolean everyoneBypassToggle;
    /**
     * Keyed by lower-cased group name in the order the config lists them, while each group keeps
     * its name as written.
     */
    private final Map<String, MentionGroup> groups = new LinkedHashMap<>();

    // notification
    private SoundEffect sound;
    private boolean title, actionBar;
    private int fadeIn, stay, fadeOut;

    // misc
    private boolean updateChecker;

    public Settings(JavaPlugin plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        FileConfiguration c = plugin.getConfig();

        // Lower-cased so EN and en select the same language.
        language = c.getString("language", "en").toLowerCase(Locale.ROOT);
        clientLanguage = c.getBoolean("use-client-language", true);

        requireAt = c.getBoolean("mentions.require-at", false);
        // Values below 1 are raised to 1, so 0 or -2 becomes 1; max-per-message on the next lines
        // follows the same rule.
        minLengthWithoutAt = Math.max(1, c.getInt("mentions.min-length-without-at", 3));
        highlightFormat = c.getString("mentions.highlight-format", "&b@{name}&r");
        maxPerMessage = Math.max(1, c.getInt("mentions.max-per-message", 5));
        // A cooldown of 0 is allowed, but negatives are raised: -5 becomes 0.
        cooldownSeconds = Math.max(0, c.getInt("mentions.cooldown-seconds", 3));
        notifyOffline = c.getBoolean("mentions.notify-offline", true);
        ignoreVanished = c.getBoolean("mentions.ignore-vanished", true);

        everyoneEnabled = c.getBoolean("everyone.enabled", true);
        everyoneKeywords.clear();
        // Lower-casing collapses Everyone and everyone into one set entry.
        c.getStringList("everyone.keywords").forEach(word -> everyoneKeywords.add(word.toLowerCase(Locale.ROOT)));
        everyoneBypassToggle = c.getBoolean("everyone.bypass-toggle", true);
        groups.clear();
        ConfigurationSection section = c.getConfigurationSection("groups");
        if (section != null) {
            // Only direct children of groups are read; each becomes one group unless its
            // permission is missing or blank, in which case a warning is logged and it is skipped.
            for (String name : section.getKeys(false)) {
                String permission = section.getString(name + ".permission", "");
                if (permission == null || permission.isBlank()) {
                    plugin.getLogger().warning("groups." + name + ".permission is empty: group skipped.");
                    continue;
                }
                // Names differing only in case share one key, so the later group replaces the
                // earlier; use-permission falls back to an empty string when absent.
                groups.put(name.toLowerCase(Locale.ROOT), new MentionGroup(name, permission,
                        section.getString(name + ".use-permission", "")));
            }
        }

        // No default is given, so parse receives null when the key is absent.
        sound = SoundEffect.parse(c.getString("notification.sound"));
        title = c.getBoolean("notification.title", true);
        actionBar = c.getBoolean("notification.action-bar", true);
        fadeIn = Math.max(0, c.getInt("notification.title-fade-in", 5));
        // Stay has a floor of 1 while both fade times may be 0; a title-stay of 0 becomes 1.
        stay = Math.max(1, c.getInt("notification.title-stay", 30));
        fadeOut = Math.max(0, c.getInt("notification.title-fade-out", 10));

        updateChecker = c.getBoolean("update-checker", true);
    }

    public String language() { return language; }
    public boolean clientLanguage() { return clientLanguage; }
    public boolean requireAt() { return requireAt; }
    public int minLengthWithoutAt() { return minLengthWithoutAt; }
    public String highlightFormat() { return highlightFormat; }
    public int maxPerMessage() { return maxPerMessage; }
    public int cooldownSeconds() { return cooldownSeconds; }
    public boolean notifyOffline() { return notifyOffline; }
    public boolean ignoreVanished() { return ignoreVanished; }
    public boolean everyoneEnabled() { return everyoneEnabled; }
    /**
     * Read-only view over the live set, not a copy, so it shows the keywords of the most recent
     * load.
     */
    public Set<String> everyoneKeywords() { return Collections.unmodifiableSet(everyoneKeywords); }
    public boolean everyoneBypassToggle() { return everyoneBypassToggle; }
    public Map<String, MentionGroup> groups() { return Collections.unmodifiableMap(groups); }
    public SoundEffect sound() { return sound; }
    public boolean title() { return title; }
    public boolean actionBar() { return actionBar; }
    public int fadeIn() { return fadeIn; }
    public int stay() { return stay; }
    public int fadeOut() { return fadeOut; }
    public boolean updateChecker() { return updateChecker; }
}
