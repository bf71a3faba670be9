// Stand-in for the Minecraft server (not its code): loads the plug-in and takes players' actions from a console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/** The stand-in server; its console takes one action a line (see README). */
public class Server {

    /** Every line printed, in order, for tests to read. */
    public final List<String> output = new CopyOnWriteArrayList<>();
    final BukkitScheduler scheduler = new BukkitScheduler();
    final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("console: " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };
    private final PluginManager pluginManager = new PluginManager();
    /** Every player seen, by lower-case name. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final File folder;
    private JavaPlugin plugin;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "target/server"));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                server.print("error: " + e);
            }
        }
        server.stop();
    }

    /** Loads plugin.yml's main class with its data folder under plugins/ and enables it. */
    public void start() throws ReflectiveOperationException {
        plugin = JavaPlugin.create(this, new File(folder, "plugins"));
        plugin.setEnabled(true);
        scheduler.runQueue();
    }

    /** Disables the plug-in and waits for its async tasks. */
    public void stop() throws InterruptedException {
        plugin.setEnabled(false);
        scheduler.shutdown();
    }

    /** Carries out one console line, then runs the main thread's queue. */
    public void run(String line) {
        String[] words = line.split(" ", 3);
        Player player = words.length > 1 ? players.get(words[1].toLowerCase(Locale.ROOT)) : null;
        String text = words.length > 2 ? words[2] : "";
        switch (words[0]) {
            case "join" -> join(words[1], text.isEmpty() ? "en_us" : text);
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                player.online = false;
            }
            case "op" -> player.op = true;
            case "perm" -> player.permissions.add(text);
            case "vanish" -> player.setMetadata("vanished", () -> true);
            case "chat" -> chat(player, text);
            case "console" -> command(console, line.substring("console ".length()), false);
            case "tab" -> command(player, text, true);
            case "papi" -> print(player.getName() + " papi: " + PlaceholderAPI.setPlaceholders(player, text));
            case "wait" -> {
                try {
                    Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            case "" -> { }
            default -> print("unknown action: " + words[0]
                    + " (join, quit, op, perm, vanish, chat, console, tab, papi, wait, stop)");
        }
        // Queued main-thread tasks run only here and at start, after each console line, not on
        // Bukkit's tick of 20 per second.
        scheduler.runQueue();
    }

    private void join(String name, String locale) {
        Player player = players.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new Player(this, name));
        player.locale = locale;
        player.online = true;
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /** A chat line reaches every online player as the chat handlers left it; a line starting with / is a command. */
    private void chat(Player player, String text) {
        if (text.startsWith("/")) {
            command(player, text.substring(1), false);
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        // Unlike Bukkit, which fires this event off the main thread and sends the message only to
        // the event's recipients unless the event was cancelled, this stub calls the handlers on
        // the console thread and sends to every online player.
        pluginManager.callEvent(event);
        for (Player online : getOnlinePlayers()) {
            online.sendMessage("<" + player.getName() + "> " + event.getMessage());
        }
    }

    /** Runs a command line, or prints its tab completions. */
    private void command(CommandSender sender, String line, boolean complete) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        PluginCommand command = plugin.getCommand(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (complete) {
            print(((Player) sender).getName() + " tab: " + command.tabComplete(sender, words[0], args));
        } else {
            command.execute(sender, words[0], args);
        }
    }

    Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Object getPermissionDefault(String node) {
        return plugin.getDescription().getPermissionDefault(node);
    }

    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }
}
