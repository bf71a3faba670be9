package net.fenledex.mentionalert.util;

import java.util.Arrays;

import org.bukkit.entity.Player;

/** A configured sound: {@code KEY[:VOLUME[:PITCH]]}, e.g. {@code entity.experience_orb.pickup:1:1.5}; KEY may be namespaced. */
public record SoundEffect(String key, float volume, float pitch) {

    /** Reads a sound setting; null when it is missing, blank or "none". */
    public static SoundEffect parse(String value) {
        if (value == null || value.isBlank() || value.trim().equalsIgnoreCase("none")) {
            return null;
        }
        // Splitting on every colon means a namespaced key arrives in two parts and is joined back
        // below.
        String[] parts = value.trim().split(":");
        // a namespaced key (minecraft:entity.experience_orb.pickup) keeps its colon: its second part is no number
        int key = parts.length > 1 && !parts[1].matches("[0-9.]+") ? 2 : 1;
        // "minecraft:block.note_block.pling:0.5" gives key "minecraft:block.note_block.pling",
        // volume 0.5 and pitch 1.
        return new SoundEffect(String.join(":", Arrays.copyOf(parts, key)), number(parts, key), number(parts, key + 1));
    }

    /** The part at index as a number; 1.0 when it is absent or unreadable. */
    private static float number(String[] parts, int index) {
        try {
            // "x:2:loud" gives volume 2 and pitch 1, because an unreadable part counts as absent.
            return index < parts.length ? Float.parseFloat(parts[index]) : 1f;
        } catch (NumberFormatException e) {
            return 1f;
        }
    }

    /** Plays the sound to the player where they stand. */
    public void play(Player player) {
        player.playSound(player.getLocation(), key, volume, pitch);
    }
}
