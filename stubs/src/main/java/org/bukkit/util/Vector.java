// Stand-in for the Bukkit API, not the real one: nothing moves here, so it holds nothing.
package org.bukkit.util;

public class Vector {

    public Vector(double x, double y, double z) {
    }
}
