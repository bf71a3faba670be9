// Stand-in for Bukkit's CommandSender (not Bukkit's code): a player or the console.
package org.bukkit.command;

import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {

    void sendMessage(String message);
}
