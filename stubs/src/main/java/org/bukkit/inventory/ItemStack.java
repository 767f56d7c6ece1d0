// Stand-in for the Bukkit API, not the real one.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;
    int amount;
    private final short durability;

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public short getDurability() {
        return durability;
    }

    /**
     * Package-private here; Bukkit's is public and also compares item meta.
     */
    boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && other.durability == durability;
    }

    @Override
    public String toString() {
        return type + " x" + amount + (durability == 0 ? "" : " durability " + durability);
    }
}
