// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    final String name;
    private final Map<String, Block> blocks = new HashMap<>();
    public final List<Item> items = new ArrayList<>();

    World(String name) {
        this.name = name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + " " + y + " " + z, k -> new Block(this, x, y, z));
    }

    /**
     * Bukkit spawns an item entity; here it is only printed and listed.
     */
    public Item dropItem(Location location, ItemStack stack) {
        System.out.println("[" + name + "] " + stack + " appears at " + location);
        Item item = new Item(this, stack);
        items.add(item);
        return item;
    }
}
