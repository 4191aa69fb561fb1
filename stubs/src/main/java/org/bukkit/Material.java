// Stand-in for the Bukkit API, not the real server.
package org.bukkit;

public enum Material {
    AIR, AMETHYST_SHARD, POTION, WIND_CHARGE, ROTTEN_FLESH,
    ECHO_SHARD, PHANTOM_MEMBRANE, GHAST_TEAR, PRISMARINE_CRYSTALS, NETHER_STAR, ENDER_EYE;

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
