// Stand-in for the Bukkit API, not the real one.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
    protected final String name;
    public boolean op;
    public final List<String> messages = new ArrayList<>();

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
        messages.add(message);
    }

    /**
     * Ignores the permission name; only op counts, unlike Bukkit.
     */
    public boolean hasPermission(String permission) {
        return op;
    }
}
