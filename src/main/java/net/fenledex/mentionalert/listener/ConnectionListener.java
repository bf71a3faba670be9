/*
 * Bukkit calls onJoin and onQuit once this listener is registered. A join passes the player to the
 * preferences store's remember, and a quit clears that player's cooldowns by UUID.
 */
package net.fenledex.mentionalert.listener;

import net.fenledex.mentionalert.MentionAlert;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/** Keeps the name cache and the cooldowns in step with joins and quits. */
public final class ConnectionListener implements Listener {

    private final MentionAlert plugin;

    public ConnectionListener(MentionAlert plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        plugin.preferences().remember(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.cooldowns().forget(event.getPlayer().getUniqueId());
    }
}
