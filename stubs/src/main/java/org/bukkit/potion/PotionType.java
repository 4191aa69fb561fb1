// Stand-in for the Bukkit API, not the real server.
package org.bukkit.potion;

public enum PotionType {
    WATER, INVISIBILITY, LONG_INVISIBILITY
}
