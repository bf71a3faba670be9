/*
 * start hands check to Bukkit's async scheduler, because the HTTP call blocks for up to 10
 * seconds. check then compares the first version_number in the response body with the plugin.yml
 * version by exact string equality, so 1.2 and 1.2.0 count as different.
 */
package net.fenledex.mentionalert.update;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenledex.mentionalert.MentionAlert;

import org.bukkit.Bukkit;

/**
 * Asks Modrinth for the newest version at start-up and logs it when it
 * differs from the running one. The API address can be changed with the
 * system property {@code mentionalert.update-url}.
 */
public final class UpdateChecker {

    /**
     * Reads versions from the raw JSON text with a regex, without a JSON parser; "version_number":
     * "2.1.0" gives 2.1.0 in group 1.
     */
    private static final Pattern VERSION = Pattern.compile("\"version_number\"\\s*:\\s*\"([^\"]+)\"");

    private final MentionAlert plugin;

    public UpdateChecker(MentionAlert plugin) {
        this.plugin = plugin;
    }

    /** Runs the check on the async scheduler. */
    public void start() {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, this::check);
    }

    private void check() {
        String current = plugin.getDescription().getVersion();
        // The system property replaces only the base; the path with the project slug is appended
        // every time.
        String url = System.getProperty("mentionalert.update-url", "https://api.modrinth.com")
                + "/v2/project/" + MentionAlert.MODRINTH_SLUG + "/version";
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .header("User-Agent", "MentionAlert/" + current)
                    .timeout(Duration.ofSeconds(10))
                    .build();
            HttpResponse<String> response = HttpClient.newHttpClient()
                    .send(request, HttpResponse.BodyHandlers.ofString());
            // A non-200 status goes down the same warning path as a network failure.
            if (response.statusCode() != 200) {
                throw new IOException("HTTP " + response.statusCode());
            }
            // versions are listed newest first
            Matcher newest = VERSION.matcher(response.body());
            // No match, such as an empty version list, logs nothing.
            if (newest.find() && !newest.group(1).equals(current)) {
                plugin.getLogger().info("A new version is available: " + newest.group(1)
                        + " (running " + current + "). Download: " + MentionAlert.WEBSITE);
            }
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException comes from URI.create when the property holds a malformed
            // address.
            plugin.getLogger().warning("Could not check for updates: " + e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag on the async worker thread; nothing is logged.
            Thread.currentThread().interrupt();
        }
    }
}
