/*
 * Handles the /mentions command: the lower-cased first argument picks help, reload or a toggle
 * subcommand, and no argument shows help. Reload needs the admin permission and rereads config and
 * language files through the plugin; toggle, on and off need a player holding the toggle
 * permission and write the new state to the preference store. Every path returns true, so the
 * server never prints the usage line, and every reply goes through a message key. Tab completion
 * offers the same subcommands, adding reload only for admins.
 */
package net.fenledex.mentionalert.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenledex.mentionalert.MentionAlert;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

/** /mentions command: toggle notifications, reload, help. */
public final class MentionsCommand implements TabExecutor {

    public static final String ADMIN = "mentionalert.admin";
    public static final String TOGGLE = "mentionalert.toggle";

    private final MentionAlert plugin;

    public MentionsCommand(MentionAlert plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String sub = args.length == 0 ? "help" : args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "help" -> help(sender);
            case "reload" -> {
                if (!sender.hasPermission(ADMIN)) {
                    plugin.messages().send(sender, "general.no-permission");
                    return true;
                }
                plugin.reloadEverything();
                plugin.messages().send(sender, "general.reloaded");
            }
            case "toggle", "on", "off" -> {
                if (!(sender instanceof Player player)) {
                    plugin.messages().send(sender, "general.player-only");
                    return true;
                }
                if (!player.hasPermission(TOGGLE)) {
                    plugin.messages().send(player, "general.no-permission");
                    return true;
                }
                // toggle flips the stored state while on and off set it outright; a player whose
                // notifications are enabled who types toggle gets on = false and the disabled
                // message.
                boolean on = sub.equals("toggle") ? !plugin.preferences().enabled(player.getUniqueId())
                        : sub.equals("on");
                plugin.preferences().set(player.getUniqueId(), on);
                plugin.messages().send(player, on ? "toggle.enabled" : "toggle.disabled");
            }
            default -> plugin.messages().send(sender, "general.unknown-command");
        }
        return true;
    }

    private void help(CommandSender sender) {
        // The console and other non-players always get the on status, as do players whose
        // notifications are enabled.
        String status = sender instanceof Player player
                && !plugin.preferences().enabled(player.getUniqueId())
                ? plugin.messages().get(sender, "toggle.status-off")
                : plugin.messages().get(sender, "toggle.status-on");
        // Placeholders are passed as name/value pairs, here version and then status.
        plugin.messages().sendRaw(sender, "help.header",
                "version", plugin.getDescription().getVersion(), "status", status);
        plugin.messages().getList(sender, "help.player").forEach(sender::sendMessage);
        // Admin lines appear only for senders holding the admin permission, matching what tab
        // completion offers.
        if (sender.hasPermission(ADMIN)) {
            plugin.messages().getList(sender, "help.admin").forEach(sender::sendMessage);
        }
        plugin.messages().sendRaw(sender, "help.footer");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed; any later position gets an empty list.
        if (args.length != 1) {
            return List.of();
        }
        List<String> options = new ArrayList<>(List.of("help", "toggle", "on", "off"));
        if (sender.hasPermission(ADMIN)) {
            options.add("reload");
        }
        // Keeps the options that begin with what was typed, case ignored, in list order; typing o
        // gives on and off.
        return StringUtil.copyPartialMatches(args[0], options, new ArrayList<>());
    }
}
