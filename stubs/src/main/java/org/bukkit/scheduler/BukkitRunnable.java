// Stand-in for the Bukkit API, not the real one.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    public long nextTick;
    public long period;
    public boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    // A delay of 0 runs at the next tick.
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.period = period;
        nextTick = plugin.getServer().ticks + Math.max(1, delay);
        plugin.getServer().tasks.add(this);
    }
}
