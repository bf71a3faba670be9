package net.fenledex.mentionalert.data;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fenledex.mentionalert.MentionAlert;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Persists player preferences (mention pings off/on) and a small name cache
 * used to report "player is offline".
 *
 * <p>Two concerns, always persisted together in one file: a blacklist of
 * UUIDs with mentions disabled, and a cache of recently-seen player names.
 * Changes are written on the async scheduler while the plugin is enabled.
 */
public final class PreferenceStore {

    private final MentionAlert plugin;
    private final File file;
    /** UUIDs whose mentions are OFF. Absent = ON (default). */
    private final Set<UUID> disabled = ConcurrentHashMap.newKeySet();
    /** lowercase name -> last-seen display name */
    private final Map<String, String> knownNames = new ConcurrentHashMap<>();

    public PreferenceStore(MentionAlert plugin) {
        this.plugin = plugin;
        this.file = new File(new File(plugin.getDataFolder(), "data"), "players.yml");
    }

    /** Loads data from disk, replacing the current state. */
    public void load() {
        // Clearing first means entries dropped from the file do not survive a reload.
        disabled.clear();
        knownNames.clear();
        // A missing file gives an empty configuration, so every player starts with mentions ON.
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        for (String s : cfg.getStringList("mentions-off")) {
            try {
                disabled.add(UUID.fromString(s));
            } catch (IllegalArgumentException ignored) {
                // skip corrupted entries rather than breaking the whole file
            }
        }
        ConfigurationSection names = cfg.getConfigurationSection("known-names");
        if (names != null) {
            for (String key : names.getKeys(false)) {
                // A value that is not a string falls back to the key, its lowercase name.
                knownNames.put(key, names.getString(key, key));
            }
        }
    }

    /** Whether the player has mention pings ON. Default is true. */
    public boolean enabled(UUID uuid) {
        return !disabled.contains(uuid);
    }

    /**
     * Sets the player's mention-ping preference. Idempotent: no disk write
     * is performed when the state is already as requested.
     */
    public void set(UUID uuid, boolean on) {
        // remove is true only if the player was OFF, and add only if they were ON, so changed
        // means the state actually flipped.
        boolean changed = on ? disabled.remove(uuid) : disabled.add(uuid);
        if (changed) {
            saveLater();
        }
    }

    /** Records the player name in the offline-notification cache. */
    public void remember(Player player) {
        String lower = player.getName().toLowerCase(Locale.ROOT);
        // put returns the previous display name, or null for a new name, so a write happens only
        // for an unseen name or a change in casing.
        if (!player.getName().equals(knownNames.put(lower, player.getName()))) {
            saveLater();
        }
    }

    /** Returns the last-seen display name for the given lowercase name, or null. */
    public String knownName(String lowerName) {
        return knownNames.get(lowerName);
    }

    private void saveLater() {
        // While enabled, write asynchronously: each task takes the state when it runs,
        // under the lock, so the last write holds the latest state whatever the order.
        if (plugin.isEnabled()) {
            Bukkit.getScheduler().runTaskAsynchronously(plugin, this::saveNow);
        } else {
            // A disabled plugin cannot schedule tasks, so writes during shutdown happen on the
            // calling thread.
            saveNow();
        }
    }

    /** Writes data to disk immediately on the current thread. */
    public synchronized void saveNow() {
        List<String> off = new ArrayList<>();
        disabled.forEach(uuid -> off.add(uuid.toString()));
        // Copying under the lock gives one snapshot per write, even while other threads change the
        // map.
        write(off, new HashMap<>(knownNames));
    }

    private synchronized void write(List<String> off, Map<String, String> names) {
        YamlConfiguration cfg = new YamlConfiguration();
        cfg.set("mentions-off", off);
        names.forEach((lower, display) -> cfg.set("known-names." + lower, display));

        try {
            File dir = file.getParentFile();
            // The exists check is needed because mkdirs also returns false when the directory is
            // already there.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            cfg.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save player preferences: " + e.getMessage());
        }
    }
}
