package de.bratatro.randombox;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Turns a prize into the string kept in items.yml and back: type id, amount and durability,
 * separated by colons.
 */
public class ItemStringDeSerializer {

    public static String ItemToString(ItemStack item) {
        return item.getType().getId() + ":" + item.getAmount() + ":" + item.getDurability();
    }

    public static ItemStack StringToItemStack(String itemString) {
        String[] parts = itemString.split(":");
        return new ItemStack(Material.getMaterial(Integer.parseInt(parts[0])), Integer.parseInt(parts[1]),
                Short.parseShort(parts[2]));
    }
}
