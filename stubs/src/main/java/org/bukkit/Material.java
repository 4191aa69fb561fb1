// Stand-in for the Bukkit API, not the real server.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, AMETHYST_SHARD, POTION, WIND_CHARGE, ROTTEN_FLESH,
    ECHO_SHARD, PHANTOM_MEMBRANE, GHAST_TEAR, PRISMARINE_CRYSTALS, NETHER_STAR, ENDER_EYE;

    public boolean isBlock() {
        return this == AIR || this == STONE || this == DIRT;
    }

    public boolean isLegacy() {
        return name().startsWith("LEGACY_");
    }

    /**
     * Only the exact enum name, in any case, is matched here. Bukkit also strips a minecraft:
     * prefix and turns spaces into underscores before its lookup.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
