// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

public enum ChatColor {
    DARK_PURPLE('5'), RED('c'), DARK_GREEN('2');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
