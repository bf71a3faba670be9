// Stand-in for Bukkit's Player (not Bukkit's code): prints, one line each, all that the player is sent.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.MetadataValue;

public class Player implements CommandSender, OfflinePlayer {

    private final Server server;
    private final String name;
    private final UUID uuid;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    public final Set<String> permissions = new HashSet<>();
    public String locale = "en_us";
    public boolean op;
    public boolean online;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        // the UUID that an offline-mode server gives the name
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    public String getLocale() {
        return locale;
    }

    public boolean isOnline() {
        return online;
    }

    /** An op holds every permission; others those granted, then those that plugin.yml gives by default. */
    @Override
    public boolean hasPermission(String node) {
        // Unlike Bukkit, an op here holds even nodes whose plugin.yml default is false or not op,
        // and a non-op lacks nodes whose default is not op.
        return op || permissions.contains(node) || Boolean.TRUE.equals(server.getPermissionDefault(node));
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.getOrDefault(key, List.of());
    }

    public void setMetadata(String key, MetadataValue value) {
        metadata.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public Location getLocation() {
        return new Location();
    }

    @Override
    public void sendMessage(String message) {
        receive("chat", message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        receive("title", title);
        receive("subtitle", subtitle);
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        receive("sound", sound + " volume " + volume + " pitch " + pitch);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            receive(type == ChatMessageType.ACTION_BAR ? "action bar" : "chat", BaseComponent.toLegacyText(components));
        }
    }

    private void receive(String kind, String text) {
        server.print(name + " " + kind + ": " + text);
    }
}
