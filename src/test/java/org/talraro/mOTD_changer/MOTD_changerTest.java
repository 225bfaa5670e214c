/*
 * Tests the plugin that plugin.yml names by loading it into a Server, running its talraro command
 * through a recording sender, and stepping the scheduler one tick at a time. Each test starts from
 * a deleted config.yml, so enabling writes the bundled default with three MOTDs and a 30 second
 * interval. Checks compare the server's current MOTD, the replies the sender collected, and the
 * YAML read back from disk. Timings assume 20 ticks per second, so one default interval is 600
 * ticks.
 */
package org.talraro.mOTD_changer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

class MOTD_changerTest {
    /**
     * Resolved against the working directory; every test shares this one file.
     */
    private static final Path CONFIG = Path.of("plugins", "MOTD_changer", "config.yml");
    /**
     * The bundled default MOTDs, colour codes already translated, in rotation order.
     */
    private static final String FIRST = "§aWelcome to the server!";
    private static final String SECOND = "§eVote for us §6every day";
    private static final String THIRD = "§bJoin our §lDiscord";

    private final List<String> replies = new ArrayList<>();
    private boolean admin = true;
    private final CommandSender sender = new CommandSender() {
        // Grants only talraro.admin, and only while admin is true.
        public boolean hasPermission(String name) {
            return admin && name.equals("talraro.admin");
        }

        public void sendMessage(String message) {
            replies.add(message);
        }
    };
    private Server server;
    private JavaPlugin plugin;

    @BeforeEach
    void enable() throws Exception {
        // Deleting the file makes enabling write the bundled default again instead of reusing an
        // earlier test's edits.
        Files.deleteIfExists(CONFIG);
        server = new Server();
        plugin = server.loadPlugin();
    }

    private List<String> run(String... args) {
        // Cleared first so the result holds only this command's replies; the copy stays fixed when
        // later runs add more.
        replies.clear();
        plugin.getCommand("talraro").execute(sender, "talraro", args);
        return List.copyOf(replies);
    }

    private List<String> complete(String... args) {
        return plugin.getCommand("talraro").tabComplete(sender, "talraro", args);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // One tick is a twentieth of a second of server time.
            server.getScheduler().tick();
        }
    }

    private Map<String, Object> saved() throws Exception {
        // Reads what is on disk, so numbers come back as Integer and lists as List.
        return new Yaml().load(Files.readString(CONFIG));
    }

    private void reloadWith(String config) throws Exception {
        // Writes the file directly; the reload command then makes the plugin read it.
        Files.writeString(CONFIG, config);
        run("reload");
    }

    @Test
    void enableWritesDefaultConfigShowsFirstMotdAndRegistersCommand() throws Exception {
        // The file must equal the bundled resource as text, so the default is copied rather than
        // dumped again.
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()), Files.readString(CONFIG));
        assertEquals(FIRST, server.getMotd());
        assertEquals(List.of("§aReloaded config.yml and restarted the rotation."), run("reload"));
    }

    @Test
    void rotationAdvancesEachIntervalAndWraps() {
        // One tick short of 30 seconds, so the first MOTD still shows.
        tick(599);
        assertEquals(FIRST, server.getMotd());
        tick(1);
        assertEquals(SECOND, server.getMotd());
        // Two more intervals: SECOND to THIRD, then THIRD wraps back to FIRST.
        tick(1200);
        assertEquals(FIRST, server.getMotd());
    }

    @Test
    void reloadPicksUpEditsAndRestartsAtFirst() throws Exception {
        tick(600);
        // Reloading after one switch restarts at index 0; &1 becomes §1, and 2 seconds is 40
        // ticks.
        reloadWith("interval-seconds: 2\nmotds: ['&1One', Two]\n");
        assertEquals("§1One", server.getMotd());
        tick(40);
        assertEquals("Two", server.getMotd());
    }

    @Test
    void intervalIsSavedAndUsedKeepingTheCurrentMotd() throws Exception {
        tick(600);
        assertEquals(List.of("§aRotation interval set to §e5s§a."), run("interval", "5"));
        assertEquals(5, saved().get("interval-seconds"));
        // The new 100 tick timer starts when the command runs, so SECOND holds for 99 ticks and
        // THIRD appears on the 100th.
        tick(99);
        assertEquals(SECOND, server.getMotd());
        tick(1);
        assertEquals(THIRD, server.getMotd());
    }

    @Test
    void addJoinsWordsAndSaves() throws Exception {
        // Words after add are joined with single spaces; the total is three defaults plus this
        // one.
        assertEquals(List.of("§aAdded a new MOTD. Total: §e4"), run("add", "Hello", "&dworld"));
        // Saved as typed, with &d untranslated, as the fourth entry.
        assertEquals("Hello &dworld", ((List<?>) saved().get("motds")).get(3));
    }

    @Test
    void listShowsCountIntervalAndNumberedMotds() {
        assertEquals(List.of("§6MOTDs §7(3)", "§7Interval: §e30s", "§7- §e1§7: " + FIRST,
                "§7- §e2§7: " + SECOND, "§7- §e3§7: " + THIRD), run("list"));
    }

    @Test
    void helpAndNoArgumentsShowUsage() {
        List<String> usage = run("help");
        assertEquals(4, usage.size());
        assertEquals("§e/talraro reload §7- reload config.yml", usage.get(0));
        assertEquals(usage, run());
    }

    @Test
    void senderWithoutPermissionIsRefused() throws Exception {
        admin = false;
        assertEquals(List.of("§cYou do not have permission to use this command."), run("add", "x"));
        // The refused add never reaches the file.
        assertEquals(3, ((List<?>) saved().get("motds")).size());
    }

    @Test
    void tabCompletesFirstArgumentByPrefix() {
        // Matching ignores case.
        assertEquals(List.of("reload"), complete("RE"));
        // An empty prefix matches all five subcommands; after the first argument nothing is
        // offered.
        assertEquals(5, complete("").size());
        assertEquals(List.of(), complete("add", ""));
    }

    @Test
    void disableStopsRotation() {
        // onDisable must cancel the timer, so 600 ticks later the MOTD has not moved.
        plugin.onDisable();
        tick(600);
        assertEquals(FIRST, server.getMotd());
    }

    @Test
    void emptyListShowsFallbackAndBadIntervalFallsBackTo30() throws Exception {
        reloadWith("interval-seconds: 0\nmotds: []\n");
        assertEquals("§cNo MOTDs configured", server.getMotd());
        // The list shows 30s although the file says 0, so the fallback is what gets used.
        assertEquals(List.of("§6MOTDs §7(0)", "§7Interval: §e30s", "§7- §c<none>"), run("list"));
    }

    @Test
    void badArgumentsAnswerTheirOwnMessageAndSaveNothing() throws Exception {
        // Each rejected command must leave this text unchanged.
        String config = Files.readString(CONFIG);
        assertEquals(List.of("§cUsage: /talraro interval <seconds>"), run("interval"));
        assertEquals(List.of("§cThat is not a valid number."), run("interval", "soon"));
        assertEquals(List.of("§cThe interval must be at least 1 second."), run("interval", "0"));
        assertEquals(List.of("§cUsage: /talraro add <motd>"), run("add"));
        assertEquals(List.of("§cUnknown subcommand. Use /talraro help"), run("nope"));
        assertEquals(config, Files.readString(CONFIG));
    }
}
