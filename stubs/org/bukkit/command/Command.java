// Stand-in for Bukkit's Command (not Bukkit's code): the command that an executor is handed.
package org.bukkit.command;

public abstract class Command {
}
