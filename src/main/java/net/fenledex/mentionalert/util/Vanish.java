package net.fenledex.mentionalert.util;

import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;

/** Detects players hidden by a vanish plugin. */
public final class Vanish {

    private Vanish() {
    }

    /** Whether a vanish plugin set the player's "vanished" metadata to true. */
    public static boolean isVanished(Player player) {
        for (MetadataValue value : player.getMetadata("vanished")) {
            if (value.asBoolean()) {
                return true;
            }
        }
        return false;
    }
}
