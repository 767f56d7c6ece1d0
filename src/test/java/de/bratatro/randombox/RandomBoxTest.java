/*
 * Runs the RandomBox plug-in from target/classes inside Server, with a new temporary plug-ins
 * folder for each test, and checks it by what senders were told, by block type and data, by the
 * saved items.yml and locations.yml, and by inventory slots. start sets up the world and the
 * players, and must come first in each test, since the server, plugin, box and player fields stay
 * empty until it runs. Expected texts are read from the plug-in's own config.yml at check time, so
 * changed wording does not break the tests.
 */
package de.bratatro.randombox;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs through the stand-in server: a piston at 0 63 0, an op "owner", a "guest".
 */
public class RandomBoxTest {

    /**
     * JUnit makes and deletes a new root for each test, so config and data files never carry over
     * from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;
    private JavaPlugin plugin;
    private Block box;
    private Player owner;
    private Player guest;

    /**
     * With itemEconomy false, config.yml is written first, so the setting is already on disk when
     * load calls onEnable. With vault true, Server registers an Economy and a plug-in named Vault
     * before RandomBox loads. Id 33 is PISTON_BASE in Material, and owner's target is that block,
     * so owner's create commands hit it.
     */
    private void start(boolean itemEconomy, boolean vault) throws Exception {
        if (!itemEconomy) {
            write("config.yml", "item_economy: false\n");
        }
        server = new Server(folder.getRoot(), vault);
        plugin = server.load(new File("target/classes"));
        server.setblock(0, 63, 0, 33);
        box = server.world.getBlockAt(0, 63, 0);
        owner = server.player("owner");
        // hasPermission returns op alone, so owner passes every permission check and guest, never
        // made op, fails each one.
        owner.op = true;
        guest = server.player("guest");
        server.look("owner", box);
    }

    /**
     * Server.load puts the data folder at root/<name from plugin.yml>, so these paths only match
     * while that name is RandomBox.
     */
    private File file(String name) {
        return new File(folder.getRoot(), "RandomBox/" + name);
    }

    private void write(String name, String text) throws Exception {
        // start calls write before the server exists, when the RandomBox folder has not been made
        // yet.
        file(name).getParentFile().mkdirs();
        Files.writeString(file(name).toPath(), text);
    }

    private List<String> saved(String name, String key) {
        return YamlConfiguration.loadConfiguration(file(name)).getStringList(key);
    }

    // The message `back` from the last that who got ends with config.yml's key.
    private void told(CommandSender who, int back, String key) {
        // Index 0 from the end is the newest message and 1 the one before it: with messages [a, b,
        // c], back 1 checks b. The key is looked up when told runs, so a reload changes what is
        // expected.
        assertTrue(who.messages.get(who.messages.size() - 1 - back).endsWith(plugin.getConfig().getString(key)));
    }

    @Test
    public void startWritesTheFilesAndStopDisables() throws Exception {
        start(true, false);
        assertTrue(file("items.yml").exists() && file("locations.yml").exists());
        assertTrue(plugin.enabled);
        server.stop();
        assertFalse(plugin.enabled);
    }

    @Test
    public void withoutVaultMoneyEconomyDisablesThePlugin() throws Exception {
        start(false, false);
        assertFalse(plugin.enabled);
        server.click("guest", box);
        // Server.command answers a disabled plug-in's command with its own unknown-command line to
        // owner, so onCommand never runs and box.data stays 0.
        server.command(owner, "rb create");
        assertTrue(guest.messages.isEmpty());
        assertEquals(0, box.data);
    }

    @Test
    public void createRegistersTheTargetedPiston() throws Exception {
        start(true, false);
        server.command(guest, "rb create");
        told(guest, 0, "err_no_permission_create");
        // The console sender is created as op, so this expects the not-a-player message rather
        // than a permission error.
        server.command(server.console, "rb create");
        told(server.console, 0, "err_not_a_player");
        server.look("owner", server.world.getBlockAt(0, 64, 0));
        server.command(owner, "rb create");
        told(owner, 0, "err_no_base_found");
        server.look("owner", box);
        server.command(owner, "randombox create");
        told(owner, 0, "randombox_created");
        // The saved entry is the box location's toString, here
        // Location{world=world,x=0.0,y=63.0,z=0.0}.
        assertEquals(List.of(box.getLocation().toString()), saved("locations.yml", "locations"));
        assertEquals(1, box.data);
    }

    @Test
    public void additemStoresTheHeldItem() throws Exception {
        start(true, false);
        server.command(owner, "rb additem");
        told(owner, 0, "err_no_item_in_hand");
        server.command(guest, "rb additem");
        told(guest, 0, "err_no_permission_add_item");
        server.command(server.console, "rb additem");
        told(server.console, 0, "err_not_a_player");
        // The empty inventory takes the sword into slot 0, which is heldSlot's default, so it
        // becomes the item in hand.
        owner.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD, 1, (short) 7));
        server.command(owner, "rb additem");
        told(owner, 0, "item_added");
        // 276 is DIAMOND_SWORD's id, followed by amount 1 and durability 7.
        assertEquals(List.of("276:1:7"), saved("items.yml", "items"));
        assertEquals("276:1:7", ItemStringDeSerializer.ItemToString(ItemStringDeSerializer.StringToItemStack("276:1:7")));
    }

    @Test
    public void reloadAndUnknownCommands() throws Exception {
        start(true, false);
        server.command(guest, "rb reload");
        told(guest, 0, "err_no_permission_reload");
        write("config.yml", "reload: Read again\n");
        server.command(server.console, "rb reload");
        // console has had no earlier message on this server, so index 0 is the reply, and the text
        // from the rewritten file shows that the reload read it again.
        assertTrue(server.console.messages.get(0).endsWith("Read again"));
        server.command(owner, "rb other");
        told(owner, 1, "err_unknown_cmd");
        told(owner, 0, "err_unknown_cmd_solution");
    }

    @Test
    public void drawTakesItemsAcrossStacksAndDeliversAPrize() throws Exception {
        start(true, false);
        server.command(owner, "rb create");
        // Slot 0 holds 2 diamonds here, and the delivery below has to bring it to 4.
        server.give("owner", 264, 2);
        server.command(owner, "rb additem");
        ItemStack[] slots = owner.getInventory().slots;
        // The gold is split over two stacks, 3 and 9, so a payment can span both; removeItem
        // drains slot 1 before slot 2.
        slots[1] = new ItemStack(Material.GOLD_INGOT, 3);
        slots[2] = new ItemStack(Material.GOLD_INGOT, 9);
        server.click("guest", box);
        told(guest, 0, "err_no_permission_use");
        server.click("owner", box);
        // This second click comes before any tick, while the first draw is still running.
        server.click("owner", box);
        told(owner, 0, "err_box_in_use");
        server.tick(90);
        told(owner, 0, "delivery_msg");
        assertEquals(4, slots[0].getAmount());
        assertTrue(server.world.items.isEmpty());
        server.click("owner", box);
        told(owner, 1, "err_not_enough_items");
        assertEquals(2, slots[2].getAmount());
        // The box is free again after a draw at y = 63.
        server.give("owner", 266, 3);
        server.click("owner", box);
        server.tick(90);
        told(owner, 0, "delivery_msg");
        assertNull(slots[2]);
        write("config.yml", "item_economy: false\n");
        server.command(owner, "rb reload");
        server.click("owner", box);
    }

    @Test
    public void drawWithdrawsMoneyThroughVault() throws Exception {
        start(false, true);
        server.click("owner", box);
        assertTrue(owner.messages.isEmpty());
        server.command(owner, "rb create");
        server.click("owner", box);
        told(owner, 1, "err_not_enough_money");
        // This map belongs to the Economy that Server registered for Vault, so it is the balance
        // that withdrawPlayer reads.
        server.economy.balances.put("owner", 50.0);
        server.click("owner", box);
        told(owner, 0, "err_no_items_defined");
        server.give("owner", 264, 1);
        server.command(owner, "rb additem");
        ItemStack[] slots = owner.getInventory().slots;
        slots[0] = new ItemStack(Material.GOLD_INGOT, 1);
        server.command(owner, "rb additem");
        // The prize is the last one shown, still above the box.
        for (int i = 0; i < 9; i++) {
            // Clearing slot 0 leaves the inventory empty, so each prize lands in slot 0, the first
            // empty slot.
            slots[0] = null;
            server.click("owner", box);
            server.tick(61);
            told(owner, 0, "delivery_msg");
            // Removed items leave world.items, so item 0 is the oldest one still lying there.
            assertEquals(server.world.items.get(0).getItemStack().getType(), slots[0].getType());
            server.tick(30);
        }
        assertEquals(0.0, server.economy.balances.get("owner"), 0);
    }

    @Test
    public void breakNeedsPermissionOnRegisteredBoxesOnly() throws Exception {
        start(true, false);
        server.command(owner, "rb create");
        // guest is not op, and the piston still standing afterwards shows the break was cancelled.
        server.breakBlock("guest", box);
        told(guest, 0, "err_no_permission_destroy");
        assertEquals(Material.PISTON_BASE, box.getType());
        assertEquals(1, saved("locations.yml", "locations").size());
        server.breakBlock("owner", box);
        told(owner, 0, "randombox_destroyed");
        assertEquals(List.of(), saved("locations.yml", "locations"));
        server.setblock(1, 63, 0, 33);
        // A piston that was never registered breaks for anyone and sends guest no new message.
        server.breakBlock("guest", server.world.getBlockAt(1, 63, 0));
        assertEquals(Material.AIR, server.world.getBlockAt(1, 63, 0).getType());
        assertEquals(1, guest.messages.size());
    }
}
