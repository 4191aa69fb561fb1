// Stand-in for the Bukkit API, not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private String name;
    private File dataFolder;
    private FileConfiguration config;

    public void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        dataFolder.mkdirs();
        try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
            Files.copy(defaults, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, no defaults from the bundled config.yml are attached, so missing keys
        // stay unset.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        // Plain logger named after the plugin; Bukkit's plugin logger also prefixes messages.
        return Logger.getLogger(name);
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public String getName() {
        return name;
    }
}
