// Stand-in for a Bukkit server, not a real Minecraft server: loads the plugin named in plugin.yml, delivers
// events and commands, and reads console commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final List<String> consoleMessages = new ArrayList<>();
    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            consoleMessages.add(message);
            System.out.println(message.replaceAll("§.", ""));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };
    final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World();
    private final File pluginsFolder;
    private JavaPlugin plugin;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        // Each new Server replaces the one that Bukkit's static methods reach, which is how a
        // restarted server takes over. Bukkit itself refuses to set its server a second time.
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        server.enable();
        for (String name : args) {
            server.join(name);
        }
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            if (!line.isBlank()) {
                server.dispatchCommand(server.console, line);
            }
        }
        server.disable();
    }

    @SuppressWarnings("unchecked")
    public JavaPlugin enable() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        ((Map<String, Map<String, String>>) description.get("commands")).forEach((command, values) ->
                commands.put(command, new PluginCommand(values.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        plugin.onEnable();
        return plugin;
    }

    /**
     * Only onDisable runs here; listeners and commands stay registered. Bukkit's disabling also
     * unregisters the plugin's listeners and marks it disabled.
     */
    public void disable() {
        plugin.onDisable();
    }

    /**
     * No join event fires here. A second join with the same name in any case replaces the earlier
     * player in the name map, and every player starts at 0, 64, 0 in the one shared world.
     */
    public Player join(String name) {
        Player player = new Player(name, new Location(world, 0, 64, 0, 0, 0));
        players.put(name.toLowerCase(), player);
        return player;
    }

    /**
     * Returns nothing and sends its own text for an unknown label. Bukkit's dispatchCommand
     * returns a boolean saying whether a command ran.
     */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Every joined player gets the message without any permission check, and nothing is returned.
     * Bukkit sends only to holders of its broadcast permission and returns the number of
     * recipients.
     */
    public void broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }
}
