/*
 * Runs the MentionAlert plug-in end to end on a Server built on a per-test temporary folder. Each
 * test calls start(), sends text lines through run(), and checks the lines the server added to its
 * output list during that call. The plug-in's data folder is plugins/MentionAlert under that
 * folder, so config() can edit config.yml and reload it, and a second start() on the same folder
 * reads what the first stop() saved. The @AfterEach method stops any server still running. The
 * update-check case sends that check to a local HTTP server through a system property.
 */
package net.fenledex.mentionalert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

import net.fenledex.mentionalert.util.SoundEffect;
import net.fenledex.mentionalert.util.Text;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** MentionAlert's features, through the plug-in as the stand-in server loads it. */
class MentionAlertTest {

    /**
     * Each test method gets a new folder, so files written by one test never reach another, while
     * a restart inside one test reuses the same files.
     */
    @TempDir
    Path dir;
    Server server;

    private Path data() {
        return dir.resolve("plugins/MentionAlert");
    }

    private void start() throws ReflectiveOperationException {
        server = new Server(dir.toFile());
        server.start();
    }

    /** Runs console lines; returns what they printed. */
    private String run(String... lines) {
        // Records where this call's lines begin, so the startup banner and earlier commands are
        // left out of the returned text.
        int from = server.output.size();
        for (String line : lines) {
            server.run(line);
        }
        return String.join("\n", server.output.subList(from, server.output.size()));
    }

    /** Changes config.yml on disk and reloads it from the console. */
    private void config(String from, String to) throws IOException {
        Path file = data().resolve("config.yml");
        // This is plain text replacement: if from is not in the file, the file is written back
        // unchanged and the reload still runs, so only the following asserts would catch a
        // mistyped key.
        Files.writeString(file, Files.readString(file).replace(from, to));
        run("console mentions reload");
    }

    private String awaitOutput(String part) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, because the update check prints from an
        // async task. On time-out it returns the whole output anyway and the caller's assert
        // fails.
        for (int i = 0; i < 100 && server.output.stream().noneMatch(line -> line.contains(part)); i++) {
            Thread.sleep(50);
        }
        return String.join("\n", server.output);
    }

    @AfterEach
    void stop() throws InterruptedException {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    void startWritesFilesAndStopSavesPlayers() throws Exception {
        start();
        assertTrue(String.join("\n", server.output).contains("console: §b[MentionAlert] §fv1.0.0"));
        for (String file : new String[] {"config.yml", "lang/en.yml", "lang/it.yml"}) {
            assertTrue(Files.isRegularFile(data().resolve(file)), file);
        }
        run("join Alice");
        // Stopping is what writes data/players.yml, keyed by the lower-case name.
        server.stop();
        assertTrue(Files.readString(data().resolve("data/players.yml")).contains("alice: Alice"));
    }

    @Test
    void mentionHighlightsAndPingsThePlayerOnly() throws Exception {
        start();
        String out = run("join Alice", "join Bob", "chat Alice hi @Bob");
        assertTrue(out.contains("Bob chat: <Alice> hi §b@Bob§r"), out);
        assertTrue(out.contains("Bob title: §bAlice §fmentioned you"), out);
        assertTrue(out.contains("Bob subtitle: §7in the chat"), out);
        assertTrue(out.contains("Bob action bar: §7Mention from §bAlice"), out);
        assertTrue(out.contains("Bob sound: entity.experience_orb.pickup"), out);
        // (?s) lets .* cross the newlines that join the output lines, so any title, sound or
        // action-bar line for Alice anywhere fails the check. The sender is not pinged by her own
        // message.
        assertFalse(out.matches("(?s).*Alice (title|sound|action bar).*"), out);
    }

    @Test
    void groupMentionPingsItsHolders() throws Exception {
        start();
        String out = run("join Alice", "join Bob", "join Carol", "perm Bob mentionalert.group.staff",
                "chat Alice @staff");
        assertTrue(out.contains("Bob subtitle: §7by mentioning §b@staff"), out);
        assertFalse(out.contains("Carol title"), out);
    }

    @Test
    void everyoneNeedsItsPermissionAndPassesTheToggle() throws Exception {
        start();
        // Carol is not op, so her @everyone pings nobody.
        String out = run("join Alice", "join Bob", "join Carol", "chat Bob /mentions off", "chat Carol @everyone");
        assertFalse(out.contains("title"), out);
        // Bob turned his pings off above, yet this @everyone from an op still reaches him. Alice,
        // the sender, gets nothing.
        out = run("op Alice", "chat Alice @everyone");
        assertTrue(out.contains("Bob subtitle: §7by mentioning §b@everyone"), out);
        assertTrue(out.contains("Carol title"), out);
        assertFalse(out.contains("Alice title"), out);
    }

    @Test
    void mentionOfAnOfflinePlayerTellsTheSender() throws Exception {
        start();
        // The lower-case @carol still finds Carol by name after she quits, so the sender is told
        // she is offline.
        String out = run("join Alice", "join Carol", "quit Carol", "chat Alice @carol");
        assertTrue(out.contains("Alice chat: §8[§bMentionAlert§8] §7§fCarol is offline."), out);
    }

    @Test
    void cooldownHoldsBackPingsUntilBypassOrQuit() throws Exception {
        start();
        run("join Alice", "join Bob", "chat Alice @Bob");
        // A second mention right after the first falls within the cooldown. The next lines show
        // that quitting and rejoining clears it, as does the bypass permission.
        String out = run("chat Alice @Bob");
        assertTrue(out.contains("Alice chat: §8[§bMentionAlert§8] §7§cWait 3s before mentioning again."), out);
        assertFalse(out.contains("Bob title"), out);
        assertTrue(run("quit Alice", "join Alice", "chat Alice @Bob").contains("Bob title"));
        assertTrue(run("perm Alice mentionalert.bypass.cooldown", "chat Alice @Bob").contains("Bob title"));
    }

    @Test
    void toggleIsKeptAcrossRestarts() throws Exception {
        start();
        assertTrue(run("join Bob", "chat Bob /mentions off").contains("Bob chat: §8[§bMentionAlert§8] §7§cYour mention pings are now off."));
        assertTrue(run("console mentions toggle").contains("console: §8[§bMentionAlert§8] §7§cOnly players"));
        // Restarts on the same folder, so Bob's off setting must be read back from disk.
        server.stop();
        start();
        assertFalse(run("join Alice", "join Bob", "op Alice", "chat Alice @Bob").contains("Bob title"));
        assertTrue(run("chat Bob /mentions on", "chat Alice @Bob").contains("Bob title"));
    }

    @Test
    void helpShowsStatusAndAdminLinesToAdminsOnly() throws Exception {
        start();
        String out = run("join Alice", "chat Alice /mentions");
        assertTrue(out.contains("MentionAlert §7v1.0.0 §8| §7Pings: §aON"), out);
        assertTrue(out.contains("/mentions toggle"), out);
        // Alice is not op yet, so admin lines such as reload are hidden from her.
        assertFalse(out.contains("/mentions reload"), out);
        assertTrue(run("op Alice", "chat Alice /mentions help").contains("/mentions reload"));
        assertTrue(run("chat Alice /mentions fly").contains("Unknown subcommand"));
    }

    @Test
    void reloadNeedsAdminAndAppliesTheConfig() throws Exception {
        start();
        assertTrue(run("join Alice", "chat Alice /mentions reload").contains("You do not have permission"));
        // Changes the highlight from &b@ to &e#. config() reloads from the console, so the next
        // chat uses the new colour and prefix.
        config("'&b@{name}&r'", "'&e#{name}&r'");
        // Checked against the whole output because config() discards the text returned by run().
        assertTrue(server.output.contains("console: §8[§bMentionAlert§8] §7§aConfiguration and languages reloaded."));
        assertTrue(run("join Bob", "chat Alice hi @Bob").contains("<Alice> hi §e#Bob§r"));
    }

    @Test
    void tabCompletionOffersReloadToAdminsOnly() throws Exception {
        start();
        // The trailing space makes the last argument empty, so every subcommand Alice may use is
        // offered.
        assertTrue(run("join Alice", "tab Alice /mentions ").contains("Alice tab: [help, toggle, on, off]"));
        assertTrue(run("tab Alice /mentions re").contains("Alice tab: []"));
        assertTrue(run("op Alice", "tab Alice /mentions re").contains("Alice tab: [reload]"));
    }

    @Test
    void languageFollowsTheClientAndFallsBackToBundledKeys() throws Exception {
        start();
        // Bob's client locale it_it selects lang/it.yml. Carol's fr_fr has no file, so she gets
        // English.
        String out = run("join Alice", "join Bob it_it", "join Carol fr_fr", "op Alice", "chat Alice @Bob @Carol");
        assertTrue(out.contains("Bob title: §bAlice §fti ha menzionato"), out);
        assertTrue(out.contains("Carol title: §bAlice §fmentioned you"), out);
        // Replaces it.yml with a subtitle only. The title still comes out in Italian afterwards,
        // so keys missing from the file fall back to the bundled Italian ones, not to English.
        Files.writeString(data().resolve("lang/it.yml"), "mention:\n  subtitle: 'in chat pubblica'\n");
        out = run("console mentions reload", "chat Alice @Bob");
        assertTrue(out.contains("Bob title: §bAlice §fti ha menzionato"), out);
        assertTrue(out.contains("Bob subtitle: in chat pubblica"), out);
        out = run("chat Bob /mentions off");
        assertTrue(out.contains("Bob chat: §8[§bMentionAlert§8] §7§cLe notifiche delle menzioni ora sono disattivate."), out);
    }

    @Test
    void placeholdersGiveTheToggleState() throws Exception {
        start();
        String query = "papi Bob %mentionalert_enabled% %mentionalert_status%";
        assertTrue(run("join Bob", query).contains("Bob papi: true §aON"));
        assertTrue(run("chat Bob /mentions off", query).contains("Bob papi: false §cOFF"));
    }

    @Test
    void updateCheckLogsANewerVersionOrOneWarning() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress() reports when the URL is
        // built.
        HttpServer modrinth = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        modrinth.createContext("/v2/project/mentionalert-sample/version", exchange -> {
            byte[] body = "[{\"version_number\":\"2.0.0\"},{\"version_number\":\"1.0.0\"}]"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        modrinth.start();
        // Saved so the finally block can restore it for later tests.
        String before = System.getProperty("mentionalert.update-url");
        try {
            System.setProperty("mentionalert.update-url", "http://127.0.0.1:" + modrinth.getAddress().getPort());
            start();
            assertTrue(awaitOutput("2.0.0").contains("[INFO] [MentionAlert] A new version is available: 2.0.0"));
            server.stop();
            int closed;
            // Binds a free port and closes it at once, so nothing listens there and the update
            // request fails, which must log a warning.
            try (ServerSocket socket = new ServerSocket(0)) {
                closed = socket.getLocalPort();
            }
            System.setProperty("mentionalert.update-url", "http://127.0.0.1:" + closed);
            start();
            assertTrue(awaitOutput("WARNING").contains("[WARNING] [MentionAlert] Could not check for updates"));
            // Mentions still work after the failed update check.
            assertTrue(run("join Alice", "join Bob", "chat Alice @Bob").contains("Bob title"));
        } finally {
            modrinth.stop(0);
            System.setProperty("mentionalert.update-url", before);
        }
    }

    @Test
    void parserMatchesWholeNamesOfOthersWithinTheLimits() throws Exception {
        start();
        run("join Alice", "join Bob", "join Jo", "op Alice");
        // require-at starts false, so a lower-case name without @ still matches and is rewritten
        // to the highlighted @Bob.
        assertTrue(run("chat Alice hi bob").contains("<Alice> hi §b@Bob§r"));
        // None of these ping anyone: Bobby and x_Bob contain a name without being it, and @Alice
        // names the sender. A bare Jo does not ping here, though @Jo on the next line does.
        String out = run("chat Alice hi Jo, Bobby, x_Bob and @Alice");
        assertFalse(out.contains("title"), out);
        assertTrue(out.contains("<Alice> hi Jo, Bobby, x_Bob and @Alice"), out);
        assertTrue(run("chat Alice @Jo").contains("Jo title"));
        // From here on, a name needs @ to count.
        config("require-at: false", "require-at: true");
        assertFalse(run("chat Alice hi Bob").contains("Bob title"));
        // With one mention allowed per message, only the first one, @Bob, pings.
        config("max-per-message: 5", "max-per-message: 1");
        out = run("chat Alice @Bob @Jo");
        assertTrue(out.contains("Bob title") && !out.contains("Jo title"), out);
        // A player marked vanished gets no ping.
        assertFalse(run("vanish Bob", "chat Alice @Bob").contains("Bob title"));
    }

    @Test
    void textAndSoundSettingsAreRead() {
        // The pairs fill both {a} with 1 and {b} with "null". {c} has no pair and stays as it is.
        assertEquals("1-null-1 {c}", Text.replace("{a}-{b}-{a} {c}", "a", 1, "b", null));
        assertEquals("§bBob§r &", Text.color("&bBob&r &"));
        assertNull(SoundEffect.parse("  none "));
        assertNull(SoundEffect.parse(""));
        // The missing pitch falls back to 1.
        assertEquals(new SoundEffect("block.note_block.pling", 0.5f, 1f), SoundEffect.parse("block.note_block.pling:0.5"));
        // "loud" is not a number, so the pitch falls back to 1.
        assertEquals(new SoundEffect("x", 2f, 1f), SoundEffect.parse("x:2:loud"));
    }
}
