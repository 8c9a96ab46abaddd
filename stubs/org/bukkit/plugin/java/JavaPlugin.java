// Stand-in for the Bukkit API's JavaPlugin: the base of a plug-in's main class, as the stand-in server loads it.
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
    private static final Map<Class<?>, JavaPlugin> PLUGINS = new HashMap<>();
    private PluginDescriptionFile description;

    /** Called by the stand-in server once it has created the plug-in from its plugin.yml. */
    public final void init(PluginDescriptionFile description) {
        this.description = description;
        PLUGINS.put(getClass(), this);
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        return type.cast(PLUGINS.get(type));
    }

    public final PluginDescriptionFile getDescription() {
        return description;
    }

    public Command getCommand(String name) {
        return Bukkit.getServer().getPluginCommand(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
