// Stands in for the Bukkit API: the base of a plugin, with its commands from plugin.yml and its config.yml.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private Logger logger;
    private Path configFile;
    private FileConfiguration config;

    public void init(Server server, Map<String, Object> description) {
        this.server = server;
        String name = (String) description.get("name");
        logger = Logger.getLogger(name);
        configFile = Path.of("plugins", name, "config.yml");
        ((Map<?, ?>) description.get("commands")).keySet()
                .forEach(command -> commands.put((String) command, new PluginCommand((String) command)));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public void saveDefaultConfig() {
        if (Files.exists(configFile)) {
            return;
        }
        try (InputStream bundled = getClass().getResourceAsStream("/config.yml")) {
            Files.createDirectories(configFile.getParent());
            Files.copy(bundled, configFile);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void reloadConfig() {
        // Bukkit's reloadConfig also adds the bundled config.yml as defaults; here missing keys
        // get none.
        config = FileConfiguration.load(configFile);
    }

    public FileConfiguration getConfig() {
        // Gives null until reloadConfig runs, unlike Bukkit, which loads config.yml on first call.
        return config;
    }

    public void saveConfig() {
        config.save(configFile);
    }
}
