/*
 * On each player join, players holding the configured command permission get a notice when
 * worlds.active is empty and another when the remote version differs from the installed one, in
 * German or English depending on BriviDex.isGerman().
 */
package app.update;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import brividex.BriviDex;

public final class PlayerJoinListener implements Listener {

    @EventHandler
    private static void notifyJoin(final PlayerJoinEvent event) {
        if (BriviDex.worldsConfig.getStringList("worlds.active").isEmpty() && event.getPlayer().hasPermission(BriviDex.config.getString("command.permission.value"))) {
            event.getPlayer().sendMessage(BriviDex.prefix + (BriviDex.isGerman() ? "§cBitte lege eine Welt fest! (/brividex add <Name> oder /brividex add current)"
                    : "§cPlease set a world! (/brividex add <Name> or /brividex add current)"));
        }
        try {
            // A new checker is built for each join, so every join performs its own remote read;
            // any exception from that read is swallowed by the catch below and the join carries
            // on.
            UpdateChecker updateChecker = new UpdateChecker(BriviDex.getPlugin(BriviDex.class), BriviDex.resourceId);
            if (updateChecker.isUpdateAvailable() && event.getPlayer().hasPermission(BriviDex.config.getString("command.permission.value"))) {
                event.getPlayer().sendMessage(BriviDex.prefix + (BriviDex.isGerman() ? "§aNeues Update verfügbar:" : "§aNew update available:") + " §cv" + updateChecker.getLatestVersion());
                event.getPlayer().sendMessage("https://www.spigotmc.org/resources/ger-eng-brividex-in-minecraft.59312/");
            }
        } catch (final Exception ignored) {}
    }
}
