// Stand-in for Bukkit's Location (not Bukkit's code): the stand-in server has no world, so a place holds nothing.
package org.bukkit;

public final class Location {
}
