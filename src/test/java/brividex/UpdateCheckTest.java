/*
 * Checks the BriviDex update notice against a local HTTP server that answers version queries from
 * a shared map. Before each test the data folder is cleared, resource 59312 is set to 2.0, and the
 * brividex.update.url property points at that server. The tests cover the console notice on
 * enable, the player notice on join, a failing check, and both checker classes called directly.
 */
package brividex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import app.update.SimpleUpdateChecker;
import app.update.UpdateChecker;
import standin.UpdateServer;

class UpdateCheckTest {
    private static final String PAGE = "https://www.spigotmc.org/resources/ger-eng-brividex-in-minecraft.59312/";
    private static final String SET_WORLD = "[Steve] " + BriviDex.prefix + "§cBitte lege eine Welt fest! (/brividex add <Name> oder /brividex add current)\n";
    /**
     * Concurrent, since the HTTP server reads it on its own thread while the tests change it.
     */
    private static final Map<String, String> VERSIONS = new ConcurrentHashMap<>();
    /**
     * The value the JVM started with, put back after all tests and used by the failing-check test.
     */
    private static final String DOWN_URL = System.getProperty("brividex.update.url");
    private static HttpServer updateServer;

    @BeforeAll
    static void startUpdateServer() throws Exception {
        updateServer = UpdateServer.start(0, VERSIONS);
    }

    @AfterAll
    static void stopUpdateServer() {
        updateServer.stop(0);
        System.setProperty("brividex.update.url", DOWN_URL);
    }

    @BeforeEach
    void pointAtUpdateServer() {
        TestServer.deleteDataFolder();
        VERSIONS.put("59312", "2.0");
        // The URL ends in resource= so that the resource id can follow it; the port is the free
        // one the server took when started with port 0.
        System.setProperty("brividex.update.url", "http://127.0.0.1:" + updateServer.getAddress().getPort() + "/legacy/update.php?resource=");
    }

    @Test
    void enableTellsTheConsoleOnlyOfAnotherVersion() throws Exception {
        // The console text spells verfuegbar without the umlaut and the version without v, unlike
        // the player notice; a version of 1.0 prints nothing.
        assertEquals(BriviDex.prefix + "§aNeues Update verfuegbar: §c2.0\n" + BriviDex.prefix + PAGE + "\n", new TestServer("world").run());
        VERSIONS.put("59312", "1.0");
        assertEquals("", new TestServer("world").run());
    }

    @Test
    void joinTellsOnlyPlayersWithTheNode() throws Exception {
        TestServer server = new TestServer("world");
        // Consumes the enabling output, including the console notice.
        server.run();
        assertEquals(SET_WORLD + "[Steve] " + BriviDex.prefix + "§aNeues Update verfügbar: §cv2.0\n[Steve] " + PAGE + "\n",
                server.run("join Steve world brividex.command"));
        assertEquals("", server.run("join Alex world"));
    }

    @Test
    void failedCheckLeavesEnableAndJoinWorking() throws Exception {
        System.setProperty("brividex.update.url", DOWN_URL);
        TestServer server = new TestServer("world");
        // No earlier run, so this output also covers enabling, which printed no notice.
        assertEquals(SET_WORLD, server.run("join Steve world brividex.command"));
        assertTrue(server.run("cmd Steve brividex wlist").startsWith("[Steve] " + BriviDex.prefix + "§aWeltliste:\n"));
    }

    @Test
    void checkersGiveTheInstalledVersionUntilChecked() throws Exception {
        new TestServer("world");
        BriviDex plugin = BriviDex.getPlugin(BriviDex.class);
        UpdateChecker checker = new UpdateChecker(plugin, BriviDex.resourceId);
        // Before any fetch the checker reports 1.0; isUpdateAvailable fetches 2.0 and stores it as
        // the latest version.
        assertEquals("1.0", checker.getLatestVersion());
        assertTrue(checker.isUpdateAvailable());
        assertEquals("2.0", checker.getLatestVersion());
        assertEquals("2.0", checker.fetchRemoteVersion());
        assertEquals("https://www.spigotmc.org/resources/59312", checker.getResourceUrl());

        VERSIONS.put("59312", "1.0");
        SimpleUpdateChecker simple = new SimpleUpdateChecker(plugin, BriviDex.resourceId);
        assertEquals("1.0", simple.getLatestVersion());
        assertFalse(simple.isUpdateAvailable());
        assertEquals("1.0", simple.fetchRemoteVersion());
        assertEquals("https://www.spigotmc.org/resources/59312", simple.getResourceUrl());
    }
}
