// Stand-in for Bukkit's Permissible (not Bukkit's code).
package org.bukkit.permissions;

public interface Permissible {

    boolean hasPermission(String name);
}
