/*
 * Pairs the same update check as SimpleUpdateChecker with a real-time clock for worlds:
 * scheduleWorldTime starts WorldTimeTask, and currentWorldTicks maps the local time of day to a
 * world time value. For updates, the constructor builds a URL from the brividex.update.url
 * property or a default plus the resource id, and seeds latestVersion with the installed version.
 * isUpdateAvailable replaces that value with the first line read remotely.
 */
package app.update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.plugin.java.JavaPlugin;

import brividex.BriviDex;

public class UpdateChecker {

    private JavaPlugin plugin;
    private int resourceId;
    private URL updateUrl;
    private String latestVersion;
    private static String remoteLine;

    public UpdateChecker() {}

    public static void scheduleWorldTime() {
        // There is no initial delay, and the task then repeats every 20 server ticks, which is
        // about once a second at the normal tick rate.
        new WorldTimeTask().runTaskTimer(BriviDex.getPlugin(BriviDex.class), 0L, 20L);
    }

    // Converts the current wall-clock time into a world time value
    public static int currentWorldTicks() {
        // The formatter uses the JVM default time zone, so the value follows the server's local
        // clock.
        final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        // Hour, minute and second are parsed back from the formatted string. Across a day the
        // result runs from 18000 at 00:00:00 to 41999 at 23:59:59, because 3599 * 1000 / 3600
        // truncates to 999.
        final String[] parts = formatter.format(new Date()).split(":");
        // Minutes and seconds are scaled to 1000 ticks an hour, so 14:30:15 gives 14000 + 1815 *
        // 1000 / 3600 + 18000 = 32504.
        return Integer.parseInt(parts[0]) * 1000 + (Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2])) * 1000 / 3600 + 18000;
    }

    public UpdateChecker(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
        try {
            this.updateUrl = new URL(System.getProperty("brividex.update.url", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId);
        } catch (MalformedURLException ignored) {}
        this.latestVersion = plugin.getDescription().getVersion();
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String fetchRemoteVersion() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(updateUrl.openConnection().getInputStream()))) {
            remoteLine = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return remoteLine;
    }

    public String getResourceUrl() {
        return "https://www.spigotmc.org/resources/" + resourceId;
    }

    public boolean isUpdateAvailable() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(updateUrl.openConnection().getInputStream()))) {
            latestVersion = reader.readLine();
            return !plugin.getDescription().getVersion().equals(latestVersion);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
