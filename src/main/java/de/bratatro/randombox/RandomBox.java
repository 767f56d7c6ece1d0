/*
 * Runs mystery boxes on a Bukkit server. Permitted players can register a targeted base block as a
 * box and add held items to a prize pool. Right-clicking a registered box charges a price and
 * hands the draw to RunProcess. Box locations and prize items live in locations.yml and items.yml;
 * each file is loaded lazily by its getter and saved after every change. config.yml supplies the
 * price, base block id and message texts, and item_economy picks item or Vault payment.
 */
package de.bratatro.randombox;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class RandomBox extends JavaPlugin implements Listener {
    
    /**
     * Loaded contents of locations.yml; null until the first getLocations or reload call.
     */
    private FileConfiguration locations = null;
    private File locationsFile = null;
    
    private FileConfiguration items = null;
    private File itemsFile = null;
    
    /**
     * Re-reads locations.yml from disk, replacing whatever is held in memory, and attaches the
     * copy bundled in the jar as defaults, so keys missing on disk fall back to the bundled
     * values.
     */
    public void reloadLocationFile() {
        if (locationsFile == null) {
        locationsFile = new File(getDataFolder(), "locations.yml");
        }
        locations = YamlConfiguration.loadConfiguration(locationsFile);

        // Look for defaults in the jar
        InputStream defLocationsStream = this.getResource("locations.yml");
        if (defLocationsStream != null) {
            YamlConfiguration defLocations = YamlConfiguration.loadConfiguration(defLocationsStream);
            locations.setDefaults(defLocations);
        }
    }
    
    public void reloadItemFile() {
        if (itemsFile == null) {
        itemsFile = new File(getDataFolder(), "items.yml");
        }
        items = YamlConfiguration.loadConfiguration(itemsFile);

        // Look for defaults in the jar
        InputStream defItemsStream = this.getResource("items.yml");
        if (defItemsStream != null) {
            YamlConfiguration defItems = YamlConfiguration.loadConfiguration(defItemsStream);
            items.setDefaults(defItems);
        }
    }
    
    /**
     * Loads the file on first use, so callers never get null; later calls return the same cached
     * object until a reload replaces it.
     */
    public FileConfiguration getLocations() {
        if (locations == null) {
            reloadLocationFile();
        }
        return locations;
    }
    
    public FileConfiguration getItems() {
        if (items == null) {
            reloadItemFile();
        }
        return items;
    }
    
    /**
     * Does nothing if the file was never loaded, since there is nothing in memory to write. An I/O
     * failure is logged rather than thrown, so memory keeps the change while the file keeps the
     * old content.
     */
    public void saveLocations() {
        if (locations == null || locationsFile == null) {
            return;
        }
        try {
            locations.save(locationsFile);
        } catch (IOException ex) {
            Logger.getLogger(JavaPlugin.class.getName()).
                    log(Level.SEVERE, "Locations couldn't be saved in " + locationsFile, ex);
        }
    }
    
    public void saveItems() {
        if (items == null || itemsFile == null) {
            return;
        }
        try {
            items.save(itemsFile);
        } catch (IOException ex) {
            Logger.getLogger(JavaPlugin.class.getName()).
                    log(Level.SEVERE, "Items couldn't be saved in " + itemsFile, ex);
        }
    }
    
    /**
     * Copies the bundled items.yml and locations.yml into the data folder only when they are
     * absent, so files edited on the server are never overwritten at startup.
     */
    public void saveCustomFiles() {
        if (itemsFile == null) {
            itemsFile = new File(getDataFolder(), "items.yml");
        }
        if(!itemsFile.exists()){    
            saveResource("items.yml", false);
        }
        if (locationsFile == null) {
            locationsFile = new File(getDataFolder(), "locations.yml");
        }
        if(!locationsFile.exists()){    
            saveResource("locations.yml", false);
        }
    }
    
    public Economy econ = null;
    
    /**
     * Returns a number from min inclusive to max exclusive; getRandom(0, 3) yields 0, 1 or 2. max
     * must be greater than min, because nextInt throws for a bound of zero or less.
     */
    public int getRandom(int min, int max) {
        return new Random().nextInt(max - min) + min;
    }
    
    /**
     * Builds a chat line from a purple prefix and a space, then the message in red for errors or
     * dark green otherwise. error is unboxed, so it must not be null.
     */
    public String formatMessage(Boolean error, String message) {
        
        String returnedMsg = "";
        returnedMsg += ChatColor.DARK_PURPLE + "[RandomBox]";
        returnedMsg += " ";
        
        if (error) {
            returnedMsg += ChatColor.RED;
        } else {
            returnedMsg += ChatColor.DARK_GREEN;
        }
        returnedMsg += message;
        
        return returnedMsg;
    }
    
    /**
     * Returns false when Vault is absent or no plugin has registered an Economy service; on
     * success econ holds the provider that makePayment withdraws through.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }
    
    /**
     * Charges the configured price and returns whether the player paid. On a false result the
     * player has been told why, except when no economy could be set up.
     */
    public boolean makePayment(Player p) {

        int price = getConfig().getInt("price");
        
        if (getConfig().getBoolean("item_economy")) {
            
            // The stack holds price items of the configured currency material, so removeItem takes
            // exactly the price. For a price of 3 the player needs at least 3 of that item in
            // total, counted across all slots.
            ItemStack item = new ItemStack(Material.getMaterial(getConfig().getInt("item_currency_id")), price);
            PlayerInventory inventory = p.getInventory();
            
            if (!inventory.containsAtLeast(item, price)) {
                p.playSound(p.getLocation(), Sound.ANVIL_LAND, 5, 0);
                p.sendMessage(formatMessage(true, getConfig().getString("err_not_enough_items")));
                p.sendMessage(formatMessage(true, "You need: " + price) + " " + item.getType());
                return false;
                
            } else {
                inventory.removeItem(item);
                p.updateInventory();
            }
            
        } else {
            // This branch needs econ, set up here if onEnable did not (item_economy turned off by a
            // reload); without it the click is refused.
            if (econ == null && !setupEconomy()) {
                return false;
            }
            // The provider's response decides whether the charge went through.
            EconomyResponse r = econ.withdrawPlayer(p.getName(), price);
            if(!r.transactionSuccess()) {
                p.playSound(p.getLocation(), Sound.ANVIL_LAND, 5, 0);
                p.sendMessage(formatMessage(true, getConfig().getString("err_not_enough_money")));
                p.sendMessage(formatMessage(true, "You need: " + price) + econ.getName());
                return false;
            }
        }
        
        return true;
    }
    
    @Override
    public void onEnable() {
        
        // Default config and data files are written first, so the getConfig reads below find the
        // bundled values on a fresh install.
        saveDefaultConfig();
        saveCustomFiles();
        
        // Only money mode needs Vault. Without Vault the plugin disables itself and returns before
        // registering listeners, so no box can be used.
        if (!getConfig().getBoolean("item_economy")) {
            if (!getServer().getPluginManager().isPluginEnabled("Vault")) {
                getServer().getLogger().info("[RandomBox] Item economy is set to false in config.yml and you don't have installed Vault!");
                getServer().getLogger().info("Change config.yml or install Vault and restart the server!");
                getServer().getPluginManager().disablePlugin(this);
                return;
            } else {
                setupEconomy();
            }
        }
        
        getLogger().info("RandomBox is now enabled!");
        
        // Listeners are registered last, once payment is known to be possible.
        Bukkit.getPluginManager().registerEvents(this, this);
    }
    
    @Override 
    public void onDisable() {
        getLogger().info("MytseryBox is now disabled!");
    }
    
    /**
     * Location strings of boxes that are running a draw. RunProcess adds a box before its timers
     * start and removes it on delivery.
     */
    public List<String> currentlyUsed = new LinkedList<String>();
    
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        
        // Both names are accepted; any other command name falls through and is still reported as
        // handled.
        if (cmd.getName().equalsIgnoreCase("randombox") || cmd.getName().equalsIgnoreCase("rb")) {
            
            if (args.length != 0 && args[0].equalsIgnoreCase("create")) {                                   //COMMAND /RANDOMBOX CREATE BY A PLAYER
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    if (!player.hasPermission("randombox.create")) {
                        player.sendMessage(formatMessage(true, getConfig().getString("err_no_permission_create")));
                        return true;
                    }
                    // The block the player looks at, within 5 blocks, must have the configured
                    // base id.
                    if (player.getTargetBlock(null, 5).getType().getId() != getConfig().getInt("base_id")) {
                        player.sendMessage(formatMessage(true, getConfig().getString("err_no_base_found")));
                        return true;
                    }
                    Location boxLoc = player.getTargetBlock(null, 5).getLocation();
                    
                    // Boxes are stored as Location.toString text and later matched by exact string
                    // equality. Creating a box twice at one spot adds a duplicate entry.
                    List<String> locationsList = getLocations().getStringList("locations");
                    locationsList.add(boxLoc.toString());
                    getLocations().set("locations", locationsList);
                    saveLocations();
                    
                    boxLoc.getBlock().setData((byte)1);
                    
                    player.sendMessage(formatMessage(false, getConfig().getString("randombox_created")));
                    
                } else {                                                                                    //COMMAND /RANDOMBOX CREATE BY SERVER                    
                    sender.sendMessage(formatMessage(true, getConfig().getString("err_not_a_player")));
                }
                return true;
            }
            
            if (args.length != 0 && args[0].equalsIgnoreCase("reload")) {                                   //COMMAND /RANDOMBOX RELOAD BY PLAYER / SERVER
                if (!sender.hasPermission("randombox.reload")) {
                    sender.sendMessage(formatMessage(true,  getConfig().getString("err_no_permission_reload")));
                    return true;
                }
                // Only config.yml is re-read; items and locations keep their loaded contents.
                reloadConfig();
                sender.sendMessage(formatMessage(false, getConfig().getString("reload")));
                return true;
            }
            
            if (args.length != 0 && args[0].equalsIgnoreCase("additem")) {                                   //COMMAND /RANDOMBOX ADDITEM BY A PLAYER
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    if (!player.hasPermission("randombox.additem")) {
                        player.sendMessage(formatMessage(true,  getConfig().getString("err_no_permission_add_item")));
                        return true;
                    }
                    // Air means the hand is empty.
                    if (player.getItemInHand().getType() == Material.AIR) {
                        player.sendMessage(formatMessage(true,  getConfig().getString("err_no_item_in_hand")));
                        return true;
                    }
                    ItemStack item = player.getItemInHand();
                    
                    List<String> itemList = getItems().getStringList("items");
                    // The held stack becomes one string entry. Adding the same item twice adds a
                    // second entry, which doubles its chance in a draw, since RunProcess picks
                    // list entries uniformly.
                    itemList.add(ItemStringDeSerializer.ItemToString(item));
                    getItems().set("items", itemList);
                    saveItems();
                    
                    player.sendMessage(formatMessage(false, getConfig().getString("item_added")));
                    
                } else {                                                                                    //COMMAND /RANDOMBOX ADDITEM BY SERVER                    
                    sender.sendMessage(formatMessage(true, getConfig().getString("err_not_a_player")));
                }
                return true;
            }
            
            // Reached with no arguments or with an unknown first argument.
            sender.sendMessage(formatMessage(true, getConfig().getString("err_unknown_cmd")));               //COMMAND /RANDOMBOX BY PLAYER / SERVER
            sender.sendMessage(formatMessage(false, getConfig().getString("err_unknown_cmd_solution")));
        }
        
        return true;
    }
    
    @EventHandler
    public void onRightClickPiston(PlayerInteractEvent e) {
        
        // Only right-clicks on a block of the base type go on. The permission message is sent for
        // any such block, even one that is not registered as a box.
        if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK) && e.getClickedBlock().getType().getId() == getConfig().getInt("base_id")) {
                       
            if (!e.getPlayer().hasPermission("randombox.use")) {
                e.getPlayer().sendMessage(formatMessage(true, getConfig().getString("err_no_permission_use")));
                return;
            }
            
            Location blockLoc = e.getClickedBlock().getLocation();
            Player p = e.getPlayer();
            
            List<String> locationsList = getLocations().getStringList("locations");
            // Unregistered base blocks are ignored without a message.
            if (!locationsList.contains(blockLoc.toString()))
                return;
            
            // The draw starts only after a successful payment.
            if (!makePayment(p))
                return;
            
            // Each click gets a new RunProcess, so each draw has its own counters and dropped-item
            // array.
            new RunProcess(this).run(p, blockLoc);
        }
    }
    
    @EventHandler
    public void onRandomBoxDestroy(BlockBreakEvent e) {
        
        Player p = e.getPlayer();
        
        // Breaking a base block that is not registered goes ahead untouched.
        if (e.getBlock().getType().getId() == getConfig().getInt("base_id")) {
            Location blockLoc = e.getBlock().getLocation();
            
            List<String> locationsList = getLocations().getStringList("locations");
            if (!locationsList.contains(blockLoc.toString()))
                return;
            
            if (!p.hasPermission("randombox.destroy")) {
                p.sendMessage(formatMessage(true, getConfig().getString("err_no_permission_destroy")));
                // Cancelling keeps the block in place, so its registration stays valid.
                e.setCancelled(true);
                return;
            }
            // Every match goes, so a location registered twice is gone after one break.
            locationsList.removeIf(blockLoc.toString()::equals);
            getLocations().set("locations", locationsList);
            saveLocations();
            
            p.sendMessage(formatMessage(true, getConfig().getString("randombox_destroyed")));
        }
    }
}
