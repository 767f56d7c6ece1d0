// Stand-in for the Bukkit API, not the real one.
package org.bukkit.inventory;

public class PlayerInventory {
    public final ItemStack[] slots = new ItemStack[36];

    public boolean containsAtLeast(ItemStack item, int amount) {
        for (ItemStack stack : slots) {
            if (item.isSimilar(stack)) {
                amount -= stack.amount;
            }
        }
        return amount <= 0;
    }

    public void removeItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.amount;
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (item.isSimilar(slots[i])) {
                    int taken = Math.min(left, slots[i].amount);
                    left -= taken;
                    slots[i].amount -= taken;
                    if (slots[i].amount == 0) {
                        slots[i] = null;
                    }
                }
            }
        }
    }

    // Fills the stacks of the same item first, then empty slots.
    public void addItem(ItemStack... items) {
        // Returns nothing; Bukkit returns what did not fit, which here is lost.
        for (ItemStack item : items) {
            int left = item.amount;
            for (boolean empty : new boolean[] {false, true}) {
                for (int i = 0; i < slots.length && left > 0; i++) {
                    if (empty && slots[i] == null) {
                        slots[i] = new ItemStack(item.getType(), 0, item.getDurability());
                    }
                    if (item.isSimilar(slots[i])) {
                        // Every item stacks to 64 here, swords too; Bukkit uses each material's
                        // own limit.
                        int added = Math.min(left, 64 - slots[i].amount);
                        left -= added;
                        slots[i].amount += added;
                    }
                }
            }
        }
    }
}
