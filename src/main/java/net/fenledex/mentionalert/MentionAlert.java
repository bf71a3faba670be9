/*
 * Plugin entry point that builds every component in a fixed order during enable and hands them out
 * through accessors. Config and language files load first, then the preference store loads and
 * records players already online, and only then are the cooldown tracker, parser, notifier and
 * update checker created. Each constructor receives the plugin itself, so one that calls an
 * accessor sees only the components created before it. Listeners and the command are registered
 * after all components exist, so their first event or command finds every accessor set. The static
 * instance gives code without a reference the same components and is null until enable runs.
 */
package net.fenledex.mentionalert;

import net.fenledex.mentionalert.command.MentionsCommand;
import net.fenledex.mentionalert.config.Messages;
import net.fenledex.mentionalert.config.Settings;
import net.fenledex.mentionalert.data.PreferenceStore;
import net.fenledex.mentionalert.hook.MentionPlaceholders;
import net.fenledex.mentionalert.listener.ChatListener;
import net.fenledex.mentionalert.listener.ConnectionListener;
import net.fenledex.mentionalert.mention.CooldownTracker;
import net.fenledex.mentionalert.mention.MentionParser;
import net.fenledex.mentionalert.mention.Notifier;
import net.fenledex.mentionalert.update.UpdateChecker;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * MentionAlert — mention system: highlights chat mentions, notifies the
 * target and can ping whole permission groups.
 */
public final class MentionAlert extends JavaPlugin {

    public static final String WEBSITE = "https://mentionalert-dev.example";
    public static final String MODRINTH_SLUG = "mentionalert-sample";

    /**
     * Assigned at the very start of onEnable and never cleared in onDisable.
     */
    private static MentionAlert instance;

    private Settings settings;
    private Messages messages;
    private PreferenceStore preferences;
    private CooldownTracker cooldowns;
    private MentionParser parser;
    private Notifier notifier;
    private UpdateChecker updates;

    @Override
    public void onEnable() {
        instance = this;

        // Writes the bundled config.yml only if none exists yet, so Settings below reads either
        // the admin's file or the defaults.
        saveDefaultConfig();
        settings = new Settings(this);
        messages = new Messages(this);
        // Messages needs an explicit load call, unlike Settings, whose constructor loads itself.
        messages.load();
        preferences = new PreferenceStore(this);
        preferences.load();
        // players already online when the plugin is enabled
        for (Player player : Bukkit.getOnlinePlayers()) {
            preferences.remember(player);
        }
        cooldowns = new CooldownTracker(this);
        parser = new MentionParser(this);
        notifier = new Notifier(this);
        updates = new UpdateChecker(this);

        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new ChatListener(this), this);
        pm.registerEvents(new ConnectionListener(this), this);

        // getCommand returns null when plugin.yml does not declare the command; the plugin then
        // runs without it instead of failing.
        PluginCommand command = getCommand("mentions");
        if (command != null) {
            MentionsCommand executor = new MentionsCommand(this);
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        }

        // The placeholder hook is built only when that plugin is running.
        if (pm.isPluginEnabled("PlaceholderAPI")) {
            new MentionPlaceholders(this).register();
        }

        // Read once at enable; reloadEverything does not start or stop the checker afterwards.
        if (settings.updateChecker()) {
            updates.start();
        }

        Bukkit.getConsoleSender().sendMessage("§b[MentionAlert] §fv" + getDescription().getVersion()
                + " §7by Sample Studio §8· §7premium plugins & support: §f" + WEBSITE);
    }

    /** Reloads config and language files. User preferences are untouched. */
    public void reloadEverything() {
        // Order matters: reloadConfig rereads config.yml from disk, and only after that does
        // settings.load see the new values through getConfig.
        reloadConfig();
        settings.load();
        messages.load();
    }

    @Override
    public void onDisable() {
        // The store is null if onEnable stopped before creating it, and a disable still follows.
        if (preferences != null) {
            // Preferences are flushed before cancelTasks removes every task this plugin scheduled.
            preferences.saveNow();
        }
        Bukkit.getScheduler().cancelTasks(this);
    }

    public static MentionAlert get() {
        return instance;
    }

    public Settings settings() {
        return settings;
    }

    public Messages messages() {
        return messages;
    }

    public PreferenceStore preferences() {
        return preferences;
    }

    public CooldownTracker cooldowns() {
        return cooldowns;
    }

    public MentionParser parser() {
        return parser;
    }

    public Notifier notifier() {
        return notifier;
    }

    public UpdateChecker updates() {
        return updates;
    }
}
