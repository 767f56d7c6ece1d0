// Stand-in for the Bukkit API, not the real one.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class JavaPlugin {
    public String name;
    public Server server;
    public File dataFolder;
    public boolean enabled;
    private FileConfiguration config;

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    // The data folder's config.yml, with the jar's as defaults.
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
        }
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public InputStream getResource(String file) {
        return getClass().getResourceAsStream("/" + file);
    }

    public void saveResource(String file, boolean replace) {
        File out = new File(dataFolder, file);
        if (replace || !out.exists()) {
            // A missing resource gives null and fails in Files.copy, where Bukkit throws
            // IllegalArgumentException.
            try (InputStream in = getResource(file)) {
                out.getParentFile().mkdirs();
                Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                // Bukkit logs a failed copy instead of throwing.
                throw new UncheckedIOException(e);
            }
        }
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public Server getServer() {
        return server;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        return false;
    }
}
