/*
 * Checks that a joining player is asked to list a world only with the brividex.command node and
 * only while the list is empty.
 */
package brividex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlayerJoinListenerTest {

    @Test
    void joinAsksForAWorldOnlyWhileNoneIsListedAndOnlyThoseWithTheNode() throws Exception {
        TestServer.deleteDataFolder();
        TestServer server = new TestServer("world");
        // Consumes the enabling output, so the next run returns only what the join printed.
        server.run();
        assertEquals("[Steve] " + BriviDex.prefix + "§cBitte lege eine Welt fest! (/brividex add <Name> oder /brividex add current)\n",
                server.run("join Steve world brividex.command"));
        assertEquals("", server.run("join Alex world"));
        server.run("cmd Steve brividex add current");
        assertEquals("", server.run("join Steve world brividex.command"));
    }
}
