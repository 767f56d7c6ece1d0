// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

public enum Material {
    AIR(0), PISTON_BASE(33), DIAMOND(264), GOLD_INGOT(266), DIAMOND_SWORD(276);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Only five ids here; other ids give null.
     */
    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }
}
