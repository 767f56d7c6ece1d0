// Stand-in for the Bukkit API, not the real one: an item lying in the world. Nothing picks up or
// moves it here.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Item {
    private final World world;
    private final ItemStack stack;

    public Item(World world, ItemStack stack) {
        this.world = world;
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public void setPickupDelay(int delay) {
    }

    public void setVelocity(Vector velocity) {
    }

    public void remove() {
        world.items.remove(this);
    }
}
