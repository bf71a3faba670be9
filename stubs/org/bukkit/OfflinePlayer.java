// Stand-in for Bukkit's OfflinePlayer (not Bukkit's code): a player known to the server, online or not.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {

    UUID getUniqueId();

    /** The player while online, else null. */
    Player getPlayer();
}
