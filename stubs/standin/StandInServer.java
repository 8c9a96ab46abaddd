// Stand-in for the game server: loads the plug-in named by plugin.yml on the classpath, enables it, and
// runs a console on standard input (join, cmd, tick, time, stop) in place of real players and a clock.
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer {
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final CommandSender console;
    private JavaPlugin plugin;
    private long currentTick;

    private static final class Task {
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private record ConsolePlayer(String name, World world, Set<String> permissions, PrintStream out) implements Player {
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        /**
         * Only the exact nodes typed after the world count here; in Bukkit a player also gets
         * nodes whose plugin.yml default is true, or op for operators.
         */
        public boolean hasPermission(String node) {
            return permissions.contains(node);
        }

        public World getWorld() {
            return world;
        }
    }

    public StandInServer(PrintStream out, String... worldNames) {
        this.out = out;
        for (String name : worldNames) {
            worlds.put(name, new World(name));
        }
        console = new CommandSender() {
            public void sendMessage(String message) {
                out.println(message);
            }

            public boolean hasPermission(String node) {
                return true;
            }
        };
    }

    /** Loads plugin.yml from the classpath, creates its main class, registers its commands, and enables it. */
    public void start() throws Exception {
        Bukkit.setServer(this);
        PluginDescriptionFile description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
        plugin.init(description);
        description.getCommands().forEach((name, values) -> commands.put(name, new Command((String) values.get("usage"))));
        plugin.onEnable();
    }

    /** Runs one console line; false once the server should stop. */
    public boolean runLine(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> {
                World world = worlds.get(words[2]);
                if (world == null) {
                    out.println("No world named " + words[2]);
                    return true;
                }
                Player player = new ConsolePlayer(words[1], world, Set.copyOf(Arrays.asList(words).subList(3, words.length)), out);
                players.put(words[1], player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "cmd" -> {
                CommandSender sender = words[1].equals("console") ? console : players.get(words[1]);
                Command command = commands.get(words[2].toLowerCase());
                if (sender == null || command == null) {
                    out.println(sender == null ? "No player named " + words[1] : "Unknown command: " + words[2]);
                    return true;
                }
                command.execute(sender, words[2], Arrays.copyOfRange(words, 3, words.length));
            }
            case "tick" -> tick(words.length > 1 ? Long.parseLong(words[1]) : 1);
            case "time" -> out.println(words[1] + " time: " + worlds.get(words[1]).getTime());
            case "stop" -> {
                return false;
            }
            default -> out.println("Console lines: join <player> <world> [<permission>...], cmd <player|console> <command> [<arg>...], tick [<n>], time <world>, stop");
        }
        return true;
    }

    /** Advances n ticks, running each task on the ticks where it falls due. */
    public void tick(long n) {
        for (long i = 0; i < n; i++, currentTick++) {
            for (Task task : tasks) {
                if (task.due <= currentTick) {
                    // A period of zero or below repeats every tick here; Bukkit treats zero as one
                    // tick and a negative period as run once.
                    task.due += task.period;
                    task.runnable.run();
                }
            }
        }
    }

    public void stop() {
        plugin.onDisable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    public void runTaskTimer(Runnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, currentTick + delay, period));
    }

    /** Arguments: the names of the loaded worlds (default: world). */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(out, args.length == 0 ? new String[] {"world"} : args);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!server.runLine(line)) {
                    break;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }
}
