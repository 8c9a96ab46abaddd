package brividex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.YamlConfiguration;

import standin.StandInServer;

/** The stand-in server with the plug-in enabled, its output captured; the working directory is under target/. */
final class TestServer {
    final StandInServer server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /** Removes plugins/briviDex, so the next start is a first start. */
    static void deleteDataFolder() {
        File[] files = BriviDex.file.getParentFile().listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    /** Rereads both files as the plug-in's class loading does, then enables the plug-in. */
    TestServer(String... worlds) throws Exception {
        BriviDex.config = YamlConfiguration.loadConfiguration(BriviDex.file);
        BriviDex.worldsConfig = YamlConfiguration.loadConfiguration(BriviDex.worldsFile);
        server = new StandInServer(new PrintStream(output, true, StandardCharsets.UTF_8), worlds);
        server.start();
    }

    /** Runs console lines and gives what they printed, the output of enabling included on the first call. */
    String run(String... lines) {
        for (String line : lines) {
            server.runLine(line);
        }
        String printed = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return printed;
    }
}
