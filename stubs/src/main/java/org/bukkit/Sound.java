// Stand-in for the Bukkit API, not the real server.
package org.bukkit;

public enum Sound {
    ENTITY_ENDER_PEARL_THROW, BLOCK_ANVIL_LAND, ENTITY_SHULKER_SHOOT, ENTITY_SNOWBALL_THROW, ENTITY_WITHER_SPAWN,
    ENTITY_PLAYER_LEVELUP
}
