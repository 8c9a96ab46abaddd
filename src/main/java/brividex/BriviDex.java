/*
 * Plugin entry point: on enable it registers a join listener, writes default settings to
 * config.yml and an empty active-world list to worlds.yml when those files are absent, calls
 * UpdateChecker.scheduleWorldTime, binds the brividex command and reports a newer release to the
 * console. Both YAML files are loaded into public static fields as soon as the class initialises,
 * and the command class reads and saves those same objects, so they are the state the two classes
 * share.
 */
package brividex;

import app.update.PlayerJoinListener;
import app.update.UpdateChecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import brividex.command.BrividexCommand;

public class BriviDex extends JavaPlugin {
    public static File file = new File("plugins/briviDex", "config.yml");
    public static File worldsFile = new File("plugins/briviDex", "worlds.yml");
    /**
     * Loaded when the class initialises, before onEnable runs; for a missing file this yields an
     * empty configuration, which onEnable then fills with defaults.
     */
    public static FileConfiguration config = YamlConfiguration.loadConfiguration(file);
    public static FileConfiguration worldsConfig = YamlConfiguration.loadConfiguration(worldsFile);
    public static String prefix = "§7[§6BriviDex§7] §7";
    public static int resourceId = 59312;

    public BriviDex() {
    }

    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(), this);
        // Defaults are written only on first start, so an existing file keeps its values even if a
        // key is absent; a failed save is only printed and startup continues.
        if (!file.exists()) {
            config.set("plugin.german", true);
            config.set("command.permission.value", "brividex.command");

            try {
                config.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (!worldsFile.exists()) {
            // The empty list gives the command's add, remove and wlist branches a key to read from
            // the start.
            worldsConfig.set("worlds.active", new ArrayList<>());
            try {
                worldsConfig.save(worldsFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        UpdateChecker.scheduleWorldTime();
        this.getCommand("brividex").setExecutor(new BrividexCommand());
        UpdateChecker updateChecker = new UpdateChecker(this, resourceId);

        try {
            // Any exception from the update check is printed and does not stop the plugin from
            // enabling.
            if (updateChecker.isUpdateAvailable()) {
                Bukkit.getConsoleSender().sendMessage(prefix + (isGerman() ? ("§aNeues Update verfuegbar: §c" + updateChecker.fetchRemoteVersion()) : ("§aNew update available: §c" + updateChecker.fetchRemoteVersion())));
                Bukkit.getConsoleSender().sendMessage(prefix + "https://www.spigotmc.org/resources/ger-eng-brividex-in-minecraft.59312/");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onDisable() {
    }

    /**
     * getBoolean yields false when the key is absent, so a config without plugin.german falls back
     * to the English texts.
     */
    public static boolean isGerman() {
        return config.getBoolean("plugin.german");
    }
}
