// Stand-in for the Bukkit API, not the real one.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
    private final String name;
    public final JavaPlugin owner;

    public Command(String name, JavaPlugin owner) {
        this.name = name;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }
}
