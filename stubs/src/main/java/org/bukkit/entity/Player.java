// Stand-in for the Bukkit API, not the real one.
package org.bukkit.entity;

import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
    private final World world;
    private final PlayerInventory inventory = new PlayerInventory();
    public int heldSlot;
    public Block target;

    public Player(String name, World world) {
        super(name, false);
        this.world = world;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        ItemStack held = inventory.slots[heldSlot];
        return held == null ? new ItemStack(Material.AIR, 0) : held;
    }

    // The block set by `look`, else air; the distance is not checked.
    public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
        return target == null ? new Block(world, 0, 0, 0) : target;
    }

    public Location getLocation() {
        // Always 0 64 0 here; Bukkit gives the player's real position.
        return new Location(world, 0, 64, 0);
    }

    public World getWorld() {
        return world;
    }

    public String getName() {
        return name;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("[" + name + "] sound " + sound + " pitch " + pitch);
    }

    /**
     * Does nothing here; Bukkit resends the inventory to the client.
     */
    public void updateInventory() {
    }
}
