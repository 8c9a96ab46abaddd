/*
 * Each run sets every loaded world listed under worlds.active to a time derived from the current
 * local clock, so those worlds follow real time.
 */
package app.update;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;

import brividex.BriviDex;

final class WorldTimeTask extends BukkitRunnable {

    public final void run() {
        Bukkit.getWorlds().forEach(world -> {
            // Worlds not named in the list keep their own time, and the list is looked up again on
            // every run.
            if (BriviDex.worldsConfig.getStringList("worlds.active").contains(world.getName())) {
                final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                final String[] parts = formatter.format(new Date()).split(":");
                // Same formula as currentWorldTicks: 09:05:07 gives 9000 + 307 * 1000 / 3600 + 18000 = 27085.
                world.setTime(Integer.parseInt(parts[0]) * 1000 + (Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2])) * 1000 / 3600 + 18000);
            }
        });
    }
}
