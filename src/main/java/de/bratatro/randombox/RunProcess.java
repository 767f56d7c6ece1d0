/*
 * Plays one box draw as two repeating scheduler tasks that share this object's counters and item
 * array. One task drops a random prize item above the box every period; the other removes each
 * dropped entity one period later. After shuffles drops, the last item's stack goes into the
 * player's inventory and the box is freed from currentlyUsed. A busy box or an empty prize pool
 * ends the call before anything is scheduled.
 */
package de.bratatro.randombox;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class RunProcess {

    private RandomBox plugin;
    private int runsCreation;
    private int indexCreation;
    private int indexRemoval;
    private Item[] droppedItems;

    public RunProcess(RandomBox plugin) {
        this.plugin = plugin;
        runsCreation = 0;
        indexCreation = 0;
        indexRemoval = 0;
        // One slot more than the number of drops, because the removal task also visits index
        // shuffles, which stays null.
        droppedItems = new Item[plugin.getConfig().getInt("shuffles") + 1];
    }

    public void run(Player p, Location blockLoc) {

        if (plugin.currentlyUsed.contains(blockLoc.toString())) {
            p.sendMessage(plugin.formatMessage(true, plugin.getConfig().getString("err_box_in_use")));
            return;
        }

        final List<String> itemList = plugin.getItems().getStringList("items");
        if (itemList.isEmpty()) {
            p.sendMessage(plugin.formatMessage(true, plugin.getConfig().getString("err_no_items_defined")));
            return;
        }

        // Period in server ticks between drops, also used as the delay before removal begins.
        int shuffle_delay = 15;

        plugin.currentlyUsed.add(blockLoc.toString());

        BukkitRunnable creationTimer = new BukkitRunnable() {

            @Override
            public void run() {

                // getRandom(0, size) picks any index from 0 to size - 1; the empty-list check
                // above keeps the bound positive.
                ItemStack item = ItemStringDeSerializer.StringToItemStack(itemList.get(plugin.getRandom(0, itemList.size())));

                // add() changes a location in place, so it works on a copy: blockLoc stays as it
                // was, and the string removed from currentlyUsed matches the one added.
                Item droppedItem = p.getWorld().dropItem(blockLoc.clone().add(0.5D, 1.15D, 0.5D), item);
                droppedItems[indexCreation] = droppedItem;

                // A pickup delay this long keeps players from grabbing the shuffling items.
                droppedItem.setPickupDelay(100000);
                droppedItem.setVelocity(new Vector(0, 0, 0));

                // Integer division raises the pitch in steps: drops 0 to 3 play at pitch 0, drops
                // 4 to 7 at pitch 1.
                p.playSound(blockLoc, Sound.ITEM_PICKUP, 0.5F, indexCreation / 4);

                if (runsCreation == plugin.getConfig().getInt("shuffles") - 1) {
                    cancel();
                    // Delivers the item dropped on this run (index 4 when shuffles = 5) and removes
                    // the one before it. shuffles must be at least 2, or that index would be -1.
                    p.getInventory().addItem(droppedItems[indexCreation].getItemStack());
                    p.sendMessage(plugin.formatMessage(false, plugin.getConfig().getString("delivery_msg")));
                    droppedItems[indexCreation - 1].remove();
                    runsCreation = 0;
                    indexCreation = 0;
                    plugin.currentlyUsed.remove(blockLoc.toString());
                }

                runsCreation++;
                indexCreation++;
            }
        };

        BukkitRunnable removalTimer = new BukkitRunnable() {

            @Override
            public void run() {

                if (droppedItems[indexRemoval] != null) {
                    droppedItems[indexRemoval].remove();
                }

                // With shuffles = 5 the task removes indexes 0 to 5 and cancels on its sixth run,
                // which finds null.
                if (indexRemoval == plugin.getConfig().getInt("shuffles")) {
                    indexRemoval = 0;
                    cancel();
                }

                indexRemoval++;
            }
        };

        creationTimer.runTaskTimer(plugin, 0, shuffle_delay);
        // Starting one period later leaves each drop in view for about one period: drop k appears
        // at tick 15k and goes at tick 15(k+1).
        removalTimer.runTaskTimer(plugin, shuffle_delay, shuffle_delay);
    }
}
