// Stand-in for the Bukkit API's Bukkit: static access to the running stand-in server.
package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

import standin.StandInServer;

public final class Bukkit {
    private static StandInServer server;

    private Bukkit() {
    }

    /**
     * Overwrites any earlier server, unlike Bukkit, which throws when set twice.
     */
    public static void setServer(StandInServer server) {
        Bukkit.server = server;
    }

    public static StandInServer getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static CommandSender getConsoleSender() {
        return server.getConsoleSender();
    }
}
