/*
 * Handles /brividex for players who hold the permission named in config.yml. With two arguments it
 * changes that permission or adds or removes a world name in the active list of worlds.yml; with
 * one it toggles the message language or lists the active worlds; with any other count it shows
 * language, permission, real time and a derived game time. Every change goes into the shared
 * static configurations on BriviDex and is saved to disk at once, and each message picks German or
 * English through BriviDex.isGerman.
 */
package brividex.command;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import brividex.BriviDex;

public final class BrividexCommand implements CommandExecutor {
    public BrividexCommand() {
    }

    public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players get past this point, since the add and remove branches read the sender's
        // world; other senders get a message and nothing else.
        if (!(sender instanceof Player)) {
            sender.sendMessage(BriviDex.prefix + (BriviDex.isGerman() ? "§cNur Spieler können diesen Befehl nutzen!" : "§cOnly players can use this command!"));
            return true;
        }
        Player p = (Player)sender;
        // The required node is read from config on every call, so a setpermission change applies
        // to the next command without a restart; lacking it leads to the no-rights message at the
        // end.
        if (p.hasPermission(BriviDex.config.getString("command.permission.value"))) {
            // Argument count picks the mode: exactly two for setpermission, add and remove,
            // exactly one for change-lang and wlist, and any other count, including none or three,
            // shows the settings screen.
            if (args.length == 2) {
                if (args[0].equalsIgnoreCase("setpermission")) {
                    //setpermission <permission>
                    BriviDex.config.set("command.permission.value", args[1].toLowerCase());
                    try {
                        // A failed save is only printed; the in-memory value is already changed
                        // and the success message is still sent.
                        BriviDex.config.save(BriviDex.file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    p.sendMessage(BriviDex.prefix + (BriviDex.isGerman() ? "§aBerechtigung zu §c" + args[1] + " §ageändert!" : "§aPermission changed to §c" + args[1]));
                } else if (args[0].equalsIgnoreCase("add")) {
                    //add<current, worldname>
                    if(args[1].equalsIgnoreCase("current")) {
                        // The sender's current world always exists, so unlike the named branch no
                        // lookup is needed before adding it.
                        List<String> worlds = BriviDex.worldsConfig.getStringList("worlds.active");
                        // List.contains compares exact strings, so a duplicate is refused only
                        // when the name matches case for case.
                        if(!worlds.contains(p.getWorld().getName())) {
                            worlds.add(p.getWorld().getName());
                            p.sendMessage(BriviDex.prefix + (BriviDex.isGerman() ? "§aDie Welt wurde zur Liste hinzugefügt!" : "§aThe world was added to the list!"));
                        } else {
                            p.sendMessage(BriviDex.prefix + (BriviDex.isGerman() ? "§cDie Welt ist schon in der Liste!" : "§cThe world is in the list!"));
                        }
                        // The list is set back under its key whether or not it changed, and the
                        // whole file is then saved.
                        BriviDex.worldsConfig.set("worlds.active", worlds);
                        try {
                            BriviDex.worldsConfig.save(BriviDex.worldsFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A name is accepted only if the server knows a world by it; the check
                        // returns before the list is touched.
                        if (Bukkit.getWorld(args[1]) == null) {
                            p.sendMessage(BriviDex.prefix + (BriviDex.isGerman() ? "§cDiese Welt existiert nicht!" : "§cThe worlds doesn't exist!"));
                            return true;
                        }
                        List<String> worlds = BriviDex.worldsConfig.getStringList("worlds.active");
                        if(!worlds.contains(args[1])) {
                            worlds.add(args[1]);
                            p.sendMessage(BriviDex.prefix + (BriviDex.isGerman() ? "§aDie Welt wurde zur Liste hinzugefügt!" : "§aThe world was added to the list!"));
                        } else {
                            p.sendMessage(BriviDex.prefix + (BriviDex.isGerman() ? "§cDie Welt ist schon in der Liste!" : "§cThe world is in the list!"));
                        }
                        BriviDex.worldsConfig.set("worlds.active", worlds);
                        try {
                            BriviDex.worldsConfig.save(BriviDex.worldsFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (args[0].equalsIgnoreCase("remove")) {
                    //remove <current><worldname>
                    if(args[1].equalsIgnoreCase("current")) {
                        List<String> worlds = BriviDex.worldsConfig.getStringList("worlds.active");
                        if(worlds.contains(p.getWorld().getName())) {
                            worlds.remove(p.getWorld().getName());
                            p.sendMessage(BriviDex.prefix + (BriviDex.isGerman() ? "§aDie Welt wurde aus der Liste entfernt!" : "§aThe world was removed from the list!"));
                        } else {
                            p.sendMessage(BriviDex.prefix + (BriviDex.isGerman() ? "§cDie Welt ist nicht in der Liste!" : "§cThe world isn't in the list!"));
                        }
                        BriviDex.worldsConfig.set("worlds.active", worlds);
                        try {
                            BriviDex.worldsConfig.save(BriviDex.worldsFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // There is no world lookup here, so names of worlds that no longer exist
                        // can still be removed; matching is exact, which is why the failure text
                        // mentions upper and lower case.
                        List<String> worlds = BriviDex.worldsConfig.getStringList("worlds.active");
                        if(worlds.contains(args[1])) {
                            worlds.remove(args[1]);
                            p.sendMessage(BriviDex.prefix + (BriviDex.isGerman() ? "§aDie Welt wurde aus der Liste entfernt!" : "§aThe world was removed from the list!"));
                        } else {
                            p.sendMessage(BriviDex.prefix + (BriviDex.isGerman() ? "§cDie Welt ist nicht in der Liste, bitte achte auf Groß und -Kleinschreibung!" : "§cThe world isn't in the list, please pay attention to uppercase and lowercase!"));
                        }
                        BriviDex.worldsConfig.set("worlds.active", worlds);
                        try {
                            BriviDex.worldsConfig.save(BriviDex.worldsFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    p.sendMessage(BriviDex.prefix + ("§c/brividex <setpermission,add,remove> <Permission,(Worldname/current)>"));
                }
            } else if (args.length == 1) {
                if (args[0].equalsIgnoreCase("change-lang")) {
                    // The language is a toggle: each change-lang flips plugin.german and confirms
                    // in the newly chosen language.
                    if (BriviDex.isGerman()) {
                        //set language
                        BriviDex.config.set("plugin.german", false);
                        try {
                            BriviDex.config.save(BriviDex.file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        p.sendMessage(BriviDex.prefix + ("§aLanguage changed to §cENG§a!"));
                    } else {
                        //set language
                        BriviDex.config.set("plugin.german", true);
                        try {
                            BriviDex.config.save(BriviDex.file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        p.sendMessage(BriviDex.prefix + ("§aSprache zu §cGER §ageändert!"));
                    }
                } else if (args[0].equalsIgnoreCase("wlist")) {
                    //list the active worlds
                    p.sendMessage(BriviDex.prefix + "§aWeltliste:");
                    // Names are sent one per message without the prefix; with an empty list only
                    // the header appears.
                    for (String world : BriviDex.worldsConfig.getStringList("worlds.active")) {
                        p.sendMessage(world);
                    }
                } else {
                    p.sendMessage(BriviDex.prefix + ("§c/brividex change-lang, wlist"));
                }
            } else {
                //shows the settings, times and usage
                p.sendMessage(BriviDex.prefix + ("§c====== §7[ §6RLT §7] §c======"));
                p.sendMessage(BriviDex.prefix + ("§a" + (BriviDex.isGerman() ? "Sprache: §cGER" : "Language: §cENG")));
                p.sendMessage(BriviDex.prefix + ("§a" + (BriviDex.isGerman() ? "Berechtigung: §c" + BriviDex.config.getString("command.permission.value") : "Permission: §c" + BriviDex.config.getString("command.permission.value"))));
                p.sendMessage(BriviDex.prefix + ("§a" + (BriviDex.isGerman() ? "Zeit in RL: §c" + currentTime() : "Time in RL: §c" + currentTime())));
                p.sendMessage(BriviDex.prefix + ("§a" + (BriviDex.isGerman() ? "Zeit in MC: §c" + minecraftTime() : "Time in MC: §c" + minecraftTime())));
                p.sendMessage(BriviDex.prefix + ("§c/brividex <setpermission,change-lang,wlist,add,remove> [<Permission>]"));
            }
        } else {
            p.sendMessage(BriviDex.prefix + (BriviDex.isGerman() ? "§cKeine Rechte!" : "§cNo Perms!"));
        }

        // Returning true in every case tells Bukkit the command was handled, so it never prints
        // the usage text from plugin.yml.
        return true;
    }

    /**
     * Formats the server's local time and rebuilds it with hours and minutes as parsed ints, which
     * drops their leading zeros while the seconds keep theirs: 09:05:07 becomes 9:5:07.
     */
    private static String currentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        String[] parts = formatter.format(new Date()).split(":");
        int hours = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        return hours + ":" + minutes + ":" + parts[2];
    }

    /**
     * An hour is 1000 ticks and a minute 1000 / 60, and 18000 is added on top. For 14:30 this
     * gives 14000 + 500 + 18000 = 32500.
     */
    private static int minecraftTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String[] parts = formatter.format(new Date()).split(":");
        int hours = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        // Multiplying before dividing keeps integer precision: 59 minutes gives 59000 / 60 = 983,
        // whereas dividing first would give 0. Results run from 18000 at 00:00 to 23000 + 983 +
        // 18000 = 41983 at 23:59.
        return hours * 1000 + minutes * 1000 / 60 + 18000;
    }
}
