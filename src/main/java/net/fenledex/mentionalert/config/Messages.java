/*
 * Loads language YAML files from the plugin's lang folder into a map keyed by lowercase file name.
 * Each file is layered over the bundled copy with the same code, or over bundled English, as its
 * defaults. load() must run before any lookup; it clears and rebuilds the map, so a reload
 * replaces earlier entries. Lookups pick one configuration per sender, and then get, getList, send
 * and sendRaw resolve a key, fill placeholders through Text.replace and apply Text.color.
 */
package net.fenledex.mentionalert.config;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.fenledex.mentionalert.MentionAlert;
import net.fenledex.mentionalert.util.Text;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Language system: /lang/&lt;code&gt;.yml on disk, merged over the bundled copy
 * so missing keys fall back safely. Per-player language follows the client
 * locale (configurable).
 */
public final class Messages {

    /**
     * Codes copied out of the jar only when their file is missing, so edited files on disk are
     * kept.
     */
    private static final String[] BUNDLED = {"en", "it"};

    private final MentionAlert plugin;
    private final Map<String, YamlConfiguration> languages = new HashMap<>();

    public Messages(MentionAlert plugin) {
        this.plugin = plugin;
    }

    public void load() {
        languages.clear();
        File folder = new File(plugin.getDataFolder(), "lang");
        for (String code : BUNDLED) {
            if (!new File(folder, code + ".yml").exists()) {
                plugin.saveResource("lang/" + code + ".yml", false);
            }
        }
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files != null) {
            for (File file : files) {
                // Strips the ".yml" suffix and lowercases it, so "IT.yml" becomes the key "it".
                String code = file.getName().substring(0, file.getName().length() - 4).toLowerCase(Locale.ROOT);
                YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
                YamlConfiguration defaults = bundled(code);
                if (defaults == null) {
                    // A code with no bundled resource, such as a custom "de", takes its missing
                    // keys from bundled English.
                    defaults = bundled("en");
                }
                if (defaults != null) {
                    yaml.setDefaults(defaults);
                }
                languages.put(code, yaml);
            }
        }
        // Only warns here; languageFor still falls back to "en" or to an empty configuration.
        if (!languages.containsKey(plugin.settings().language())) {
            plugin.getLogger().warning("Language '" + plugin.settings().language()
                    + "' not found in /lang, using English.");
        }
    }

    private YamlConfiguration bundled(String code) {
        InputStream stream = plugin.getResource("lang/" + code + ".yml");
        if (stream == null) {
            return null;
        }
        return YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    private YamlConfiguration languageFor(CommandSender sender) {
        if (sender instanceof Player player && plugin.settings().clientLanguage()) {
            String locale = player.getLocale();
            if (locale != null && locale.length() >= 2) {
                // Uses only the first two characters of the client locale, so "it_it" maps to "it"
                // and regional variants share one file.
                YamlConfiguration own = languages.get(locale.substring(0, 2).toLowerCase(Locale.ROOT));
                if (own != null) {
                    return own;
                }
            }
        }
        YamlConfiguration chosen = languages.get(plugin.settings().language());
        // With no "en" loaded, an empty configuration is returned, so get and send print the key
        // itself.
        return chosen != null ? chosen : languages.getOrDefault("en", new YamlConfiguration());
    }

    /** Raw colored line (no prefix). */
    public String get(CommandSender sender, String key, Object... placeholders) {
        // A missing key yields the key text instead of null.
        String raw = Objects.requireNonNullElse(languageFor(sender).getString(key), key);
        return Text.color(Text.replace(raw, placeholders));
    }

    /** Raw colored lines (no prefix). */
    public List<String> getList(CommandSender sender, String key, Object... placeholders) {
        // A missing key gives an empty list, so callers get no lines.
        List<String> lines = languageFor(sender).getStringList(key);
        lines.replaceAll(line -> Text.color(Text.replace(line, placeholders)));
        return lines;
    }

    /** Prefixed message. Empty values send nothing. */
    public void send(CommandSender sender, String key, Object... placeholders) {
        String raw = Objects.requireNonNullElse(languageFor(sender).getString(key), key);
        // An empty value in the file turns the message off; a missing key is not empty, since the
        // key text is used.
        if (raw.isEmpty()) {
            return;
        }
        String prefix = Objects.requireNonNullElse(languageFor(sender).getString("prefix"), "");
        // Placeholders are filled only in the body, then prefix and body are colored together.
        sender.sendMessage(Text.color(prefix + Text.replace(raw, placeholders)));
    }

    /** Colored line without prefix; nothing is sent when it is empty. */
    public void sendRaw(CommandSender sender, String key, Object... placeholders) {
        String text = get(sender, key, placeholders);
        // Emptiness is checked after substitution and coloring.
        if (!text.isEmpty()) {
            sender.sendMessage(text);
        }
    }
}
