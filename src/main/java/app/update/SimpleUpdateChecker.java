/*
 * Reads the first line served by an update endpoint for a resource id and compares it with the
 * plugin's own version. The constructor appends the id to a base URL, taken from the
 * brividex.update.url system property or a default, and seeds latestVersion with the installed
 * version. isUpdateAvailable then overwrites latestVersion, so getLatestVersion reports the remote
 * value only after that call.
 */
package app.update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.bukkit.plugin.java.JavaPlugin;

public final class SimpleUpdateChecker {

    private JavaPlugin plugin;
    private int resourceId;
    private URL updateUrl;
    private String latestVersion;
    /**
     * Static, so all instances share the line last read by fetchRemoteVersion; on an IOException
     * that method returns whatever was read before, or null.
     */
    private static String remoteLine;

    public SimpleUpdateChecker(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
        try {
            this.updateUrl = new URL(System.getProperty("brividex.update.url", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId);
        } catch (MalformedURLException ignored) {}
        this.latestVersion = plugin.getDescription().getVersion();
    }

    public final String getLatestVersion() {
        return latestVersion;
    }

    public final String fetchRemoteVersion() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(updateUrl.openConnection().getInputStream()))) {
            remoteLine = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return remoteLine;
    }

    public final String getResourceUrl() {
        return "https://www.spigotmc.org/resources/" + resourceId;
    }

    public final boolean isUpdateAvailable() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(updateUrl.openConnection().getInputStream()))) {
            latestVersion = reader.readLine();
            return !plugin.getDescription().getVersion().equals(latestVersion);
        } catch (Throwable thrown) {
            // Throwing the result lets the compiler accept the missing return, while the original
            // exception, checked or not, reaches the caller unwrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
