// Stand-in for Bukkit's MetadataValue (not Bukkit's code): a value that a plug-in set on a player.
package org.bukkit.metadata;

public interface MetadataValue {

    boolean asBoolean();
}
