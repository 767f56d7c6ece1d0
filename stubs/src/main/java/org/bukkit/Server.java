// Stand-in for the Bukkit server, not the real one: it loads the plug-in jars in ./plugins and
// drives them from console lines (README). The tests call the same methods.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface; this is a class, and each new one replaces the last in
 * Bukkit.server.
 */
public class Server {
    static {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
    }

    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final File pluginsFolder;
    public final CommandSender console = new CommandSender("CONSOLE", true);
    public final World world = new World("world");
    // Null unless started with --vault.
    public final Economy economy;
    // Timer tasks in the order they were started.
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public long ticks;

    public Server(File pluginsFolder, boolean vault) {
        Bukkit.server = this;
        this.pluginsFolder = pluginsFolder;
        economy = vault ? new Economy() : null;
        if (vault) {
            JavaPlugin plugin = new JavaPlugin();
            plugin.name = "Vault";
            plugin.enabled = true;
            pluginManager.plugins.put(plugin.name, plugin);
            servicesManager.register(Economy.class, economy);
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), Arrays.asList(args).contains("--vault"));
        File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(jar);
        }
        Scanner in = new Scanner(System.in);
        String line;
        while (in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop")) {
            try {
                server.console(line.split("\\s+"), line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }

    // A jar or a classes folder with a plugin.yml: its plug-in is made, given its commands and
    // data folder, and enabled.
    public JavaPlugin load(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.name = (String) description.get("name");
        plugin.server = this;
        plugin.dataFolder = new File(pluginsFolder, plugin.name);
        Map<String, Map<String, List<String>>> declared = (Map) description.getOrDefault("commands", Map.of());
        for (String name : declared.keySet()) {
            Command command = new Command(name, plugin);
            commands.put(name, command);
            for (String alias : declared.get(name).getOrDefault("aliases", List.of())) {
                commands.put(alias, command);
            }
        }
        pluginManager.plugins.put(plugin.name, plugin);
        plugin.enabled = true;
        plugin.onEnable();
        return plugin;
    }

    private void console(String[] w, String line) throws Exception {
        switch (w[0]) {
            case "setblock" -> setblock(number(w[1]), number(w[2]), number(w[3]), number(w[4]));
            case "give" -> give(w[1], number(w[2]), w.length > 3 ? number(w[3]) : 1);
            case "hold" -> player(w[1]).heldSlot = number(w[2]);
            case "op", "deop" -> player(w[1]).op = w[0].equals("op");
            case "money" -> economy.balances.merge(w[1], Double.parseDouble(w[2]), Double::sum);
            case "look" -> look(w[1], block(w));
            case "click" -> click(w[1], block(w));
            case "break" -> breakBlock(w[1], block(w));
            case "tick" -> tick(w.length > 1 ? number(w[1]) : 1);
            case "inv" -> inv(w[1]);
            default -> command(w.length > 1 && w[1].startsWith("/") ? player(w[0]) : console,
                    line.substring(line.indexOf('/') + 1));
        }
    }

    private static int number(String word) {
        return Integer.parseInt(word);
    }

    private Block block(String[] w) {
        return world.getBlockAt(number(w[2]), number(w[3]), number(w[4]));
    }

    // Made on first mention.
    public Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, world));
    }

    public void setblock(int x, int y, int z, int id) {
        Block block = world.getBlockAt(x, y, z);
        block.type = Material.getMaterial(id);
        block.data = 0;
    }

    public void give(String name, int id, int amount) {
        player(name).getInventory().addItem(new ItemStack(Material.getMaterial(id), amount));
    }

    public void look(String name, Block block) {
        player(name).target = block;
        System.out.println("[" + name + "] looks at " + block.type + ", data " + block.data);
    }

    // Goes to the enabled plug-in that declares the command by name or alias.
    public void command(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null || !command.owner.enabled) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.owner.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void click(String name, Block block) throws Exception {
        pluginManager.callEvent(new PlayerInteractEvent(player(name), Action.RIGHT_CLICK_BLOCK, block));
    }

    // The block turns to air unless a listener cancels the break.
    public void breakBlock(String name, Block block) throws Exception {
        BlockBreakEvent event = new BlockBreakEvent(block, player(name));
        pluginManager.callEvent(event);
        if (!event.cancelled) {
            block.type = Material.AIR;
            block.data = 0;
        }
        System.out.println("[" + name + "] " + (event.cancelled ? "break cancelled" : "broke the block"));
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            ticks++;
            for (BukkitRunnable task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.nextTick == ticks) {
                    task.run();
                    task.nextTick += task.period;
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    public void inv(String name) {
        ItemStack[] slots = player(name).getInventory().slots;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                System.out.println("[" + name + "] slot " + i + ": " + slots[i]);
            }
        }
        if (economy != null) {
            System.out.println("[" + name + "] balance " + economy.balances.getOrDefault(name, 0.0));
        }
    }

    public void stop() {
        // Disables in HashMap order, Vault included, whereas Bukkit disables plug-ins in reverse
        // load order.
        for (JavaPlugin plugin : pluginManager.plugins.values()) {
            pluginManager.disablePlugin(plugin);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public Logger getLogger() {
        return Logger.getLogger("Server");
    }
}
