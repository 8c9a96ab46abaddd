// Stand-in for the Bukkit API's CommandSender: whoever can be sent text and asked for permissions.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);
}
