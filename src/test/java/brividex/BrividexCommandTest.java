/*
 * Drives the BriviDex plug-in through a console-driven server and checks each /brividex reply and
 * what is saved to its two YAML files. Every test starts from an empty data folder, with the
 * worlds world and nether loaded and Steve holding brividex.command. Lines run as console input,
 * the printed output is split into lines and compared with prefixed texts, and the files are
 * reread from disk to check what was persisted.
 */
package brividex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.time.LocalTime;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BrividexCommandTest {
    private TestServer server;

    @BeforeEach
    void firstStart() throws Exception {
        TestServer.deleteDataFolder();
        server = new TestServer("world", "nether");
        // This first run also returns the enabling output and Steve's join prompt, which are
        // discarded so that replies in the tests hold only command output.
        server.run("join Steve world brividex.command");
    }

    /**
     * A player's messages print as its name in brackets, then the text.
     */
    private static String reply(String text) {
        return "[Steve] " + BriviDex.prefix + text;
    }

    private List<String> replies(String... lines) {
        return server.run(lines).lines().toList();
    }

    /**
     * Reads the file from disk, so asserts see what the plug-in saved, not its in-memory state.
     */
    private static List<String> savedWorlds() {
        return YamlConfiguration.loadConfiguration(BriviDex.worldsFile).getStringList("worlds.active");
    }

    @Test
    void enableWritesDefaultsOnlyOnFirstStart() throws Exception {
        assertEquals("plugin:\n  german: true\ncommand:\n  permission:\n    value: brividex.command\n", Files.readString(BriviDex.file.toPath()));
        assertEquals("worlds:\n  active: []\n", Files.readString(BriviDex.worldsFile.toPath()));
        String edited = "plugin:\n  german: false\ncommand:\n  permission:\n    value: brividex.command\n";
        Files.writeString(BriviDex.file.toPath(), edited);

        // No deleteDataFolder here, so this second start finds both files and must keep the edited
        // one; the English reply below shows that german: false was read back.
        server = new TestServer("world");
        server.run("join Steve world brividex.command");
        assertEquals(edited, Files.readString(BriviDex.file.toPath()));
        assertEquals(List.of(reply("§cThe worlds doesn't exist!")), replies("cmd Steve brividex add mars"));
    }

    @Test
    void withoutArgumentsOrWithMoreThanTwoShowsSettingsAndUsage() {
        for (String line : new String[] {"cmd Steve brividex", "cmd Steve brividex a b c"}) {
            List<String> lines = replies(line);
            assertEquals(reply("§c====== §7[ §6RLT §7] §c======"), lines.get(0));
            assertEquals(reply("§aSprache: §cGER"), lines.get(1));
            assertEquals(reply("§aBerechtigung: §cbrividex.command"), lines.get(2));
            // \\Q and \\E quote the reply text, whose [Steve] brackets would otherwise form a
            // regex character class; hours and minutes may print with one digit.
            assertTrue(lines.get(3).matches("\\Q" + reply("§aZeit in RL: §c") + "\\E\\d{1,2}:\\d{1,2}:\\d\\d"), lines.get(3));
            assertTrue(lines.get(4).matches("\\Q" + reply("§aZeit in MC: §c") + "\\E\\d+"), lines.get(4));
            assertEquals(List.of(reply("§c/brividex <setpermission,change-lang,wlist,add,remove> [<Permission>]")), lines.subList(5, lines.size()));
        }
    }

    @Test
    void setPermissionStoresTheNodeLowercasedAndRefusesThoseWithoutIt() {
        // Alex holds only my.node and Steve only brividex.command, so after the change Steve is
        // refused and Alex may list; the list is still empty, hence only its header.
        server.run("join Alex world my.node");
        assertEquals(List.of(reply("§aBerechtigung zu §cMy.Node §ageändert!"), reply("§cKeine Rechte!"), "[Alex] " + BriviDex.prefix + "§aWeltliste:"),
                replies("cmd Steve brividex setpermission My.Node", "cmd Steve brividex wlist", "cmd Alex brividex wlist"));
        // The reply echoes the node as typed, while the file holds it lowercased.
        assertEquals("my.node", YamlConfiguration.loadConfiguration(BriviDex.file).getString("command.permission.value"));
    }

    @Test
    void addTakesTheCurrentOrALoadedWorldOnce() {
        // Current resolves to Steve's world, named world, so adding world again is a duplicate;
        // ADD shows that the subcommand ignores case, and mars is not a loaded world.
        assertEquals(List.of(reply("§aDie Welt wurde zur Liste hinzugefügt!"), reply("§cDie Welt ist schon in der Liste!"),
                reply("§aDie Welt wurde zur Liste hinzugefügt!"), reply("§cDie Welt ist schon in der Liste!"), reply("§cDiese Welt existiert nicht!")),
                replies("cmd Steve brividex add current", "cmd Steve brividex add world", "cmd Steve brividex add nether",
                        "cmd Steve brividex ADD current", "cmd Steve brividex add mars"));
        assertEquals(List.of("world", "nether"), savedWorlds());
    }

    @Test
    void removeTakesTheCurrentOrANamedWorldFromTheList() {
        server.run("cmd Steve brividex add current", "cmd Steve brividex add nether");
        // Removal matches names case-sensitively: Nether fails with a hint about case, while
        // nether removes the listed world.
        assertEquals(List.of(reply("§aDie Welt wurde aus der Liste entfernt!"), reply("§cDie Welt ist nicht in der Liste!"),
                reply("§cDie Welt ist nicht in der Liste, bitte achte auf Groß und -Kleinschreibung!"), reply("§aDie Welt wurde aus der Liste entfernt!")),
                replies("cmd Steve brividex remove current", "cmd Steve brividex remove current", "cmd Steve brividex remove Nether",
                        "cmd Steve brividex remove nether"));
        assertEquals(List.of(), savedWorlds());
    }

    @Test
    void changeLangFlipsAndSavesTheLanguage() {
        assertEquals(List.of(reply("§aLanguage changed to §cENG§a!"), reply("§cThe worlds doesn't exist!")),
                replies("cmd Steve brividex change-lang", "cmd Steve brividex add mars"));
        assertFalse(YamlConfiguration.loadConfiguration(BriviDex.file).getBoolean("plugin.german"));
        assertEquals(List.of(reply("§aSprache zu §cGER §ageändert!")), replies("cmd Steve brividex change-lang"));
    }

    @Test
    void wlistShowsTheHeaderThenEachWorld() {
        server.run("cmd Steve brividex add current", "cmd Steve brividex add nether");
        assertEquals(List.of(reply("§aWeltliste:"), "[Steve] world", "[Steve] nether"), replies("cmd Steve brividex wlist"));
    }

    @Test
    void unknownSubcommandsGetTheirUsageAndOthersNoPermissionOrThatItIsForPlayers() {
        // One unknown argument gets the one-word usage and two get the usage with a parameter;
        // Alex joins without nodes and prints nothing, and the console, printed without a name
        // tag, is told only players may use it.
        assertEquals(List.of(reply("§c/brividex change-lang, wlist"), reply("§c/brividex <setpermission,add,remove> <Permission,(Worldname/current)>"),
                "[Alex] " + BriviDex.prefix + "§cKeine Rechte!", BriviDex.prefix + "§cNur Spieler können diesen Befehl nutzen!"),
                replies("cmd Steve brividex list", "cmd Steve brividex set x", "join Alex world", "cmd Alex brividex wlist", "cmd console brividex wlist"));
    }

    @Test
    void worldTimeTaskSetsListedWorldsEveryTwentyTicks() {
        World world = Bukkit.getWorld("world");
        World nether = Bukkit.getWorld("nether");
        server.run("cmd Steve brividex add current");
        // An hour of the clock is 1000 ticks, and midnight is 18000.
        int before = LocalTime.now().toSecondOfDay() * 1000 / 3600 + 18000;
        // The bounds are taken before and after the tick, since the real clock moves between them;
        // at 12:00, for example, both equal 43200 * 1000 / 3600 + 18000 = 30000.
        server.run("tick");
        assertTrue(world.getTime() >= before && world.getTime() <= LocalTime.now().toSecondOfDay() * 1000 / 3600 + 18000, "time " + world.getTime());
        assertEquals(0, nether.getTime());

        world.setTime(0);
        // The first tick was tick 0 and ran the task, making it due at 20; ticks 1 to 19 run
        // nothing, so the reset time stays 0.
        server.run("tick 19");
        assertEquals(0, world.getTime());
        // This tick is tick 20: the task runs again, leaves the removed world at 0 and sets
        // nether.
        server.run("cmd Steve brividex remove current", "cmd Steve brividex add nether", "tick");
        assertEquals(0, world.getTime());
        assertTrue(nether.getTime() > 0);
    }
}
