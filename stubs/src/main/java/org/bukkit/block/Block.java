// Stand-in for the Bukkit API, not the real one.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;
    /**
     * Public fields replace Bukkit's setType; every block starts as air.
     */
    public Material type = Material.AIR;
    public byte data;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public void setData(byte data) {
        this.data = data;
    }
}
